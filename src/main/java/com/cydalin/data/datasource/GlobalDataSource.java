/*
 * Declares storage for a NAT type per device serial, DNS info looked up by host and serial, and a
 * single ECDH key record.
 */
package com.cydalin.data.datasource;

import com.cydalin.param.model.internal.DnsInfo;
import com.cydalin.param.model.internal.EcdhKeyInfo;

public interface GlobalDataSource {

    void saveNatType(String deviceSerial, int natType);

    Integer getNatType(String deviceSerial);

    void saveDnsInfo(DnsInfo info);

    DnsInfo getDnsInfo(String host, String deviceSerial);

    void saveEcdhKeyInfo(EcdhKeyInfo info);

    EcdhKeyInfo getEcdhKeyInfo();
}

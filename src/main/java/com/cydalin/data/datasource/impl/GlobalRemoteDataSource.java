/*
 * Remote form of the global data source with no remote behaviour: each getter returns null,
 * including getNatType's boxed Integer, and each save method has an empty body, so nothing fetched
 * or saved through it has any effect.
 */
package com.cydalin.data.datasource.impl;

import app.repository.ListenerHub;
import app.repository.RepositoryHolder;

import com.cydalin.data.datasource.GlobalDataSource;
import com.cydalin.param.model.internal.DnsInfo;
import com.cydalin.param.model.internal.EcdhKeyInfo;

public class GlobalRemoteDataSource extends RepositoryHolder implements GlobalDataSource {
    public GlobalRemoteDataSource(ListenerHub listenerHub) {
        super(listenerHub);
    }

    @Override
    public Integer getNatType(String networkId) {
        return null;
    }

    @Override
    public void saveNatType(String networkId, int natType) {}

    @Override
    public DnsInfo getDnsInfo(String network, String domain) {
        return null;
    }

    @Override
    public void saveDnsInfo(DnsInfo dnsInfo) {}

    @Override
    public EcdhKeyInfo getEcdhKeyInfo() {
        return null;
    }

    @Override
    public void saveEcdhKeyInfo(EcdhKeyInfo ecdhKeyInfo) {}
}

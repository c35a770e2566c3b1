// Stand-in for the CAS client's device info: serial, operation code, key and encrypt type.
package com.hc.CASClient;

public class ST_DEV_INFO {
    public String szDevSerial;
    public String szOperationCode;
    public String szKey;
    public int enEncryptType;
}

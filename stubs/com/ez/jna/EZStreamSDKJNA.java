// Stand-in for the stream SDK's native bridge: plain Java, no native library. It keeps the device
// info (serial, operation code, key) handed to ezstream_updateDevInfoToCache, one entry per serial.
package com.ez.jna;

import java.util.HashMap;
import java.util.Map;

public class EZStreamSDKJNA {
    public static final int ERR_PARAM = 2;

    public static EZStreamSDKJNA sEZStreamSDKJNA = new EZStreamSDKJNA();

    public static class EZ_DEV_INFO {
        public byte[] szDevSerial = new byte[64];
        public byte[] szOperationCode = new byte[64];
        public byte[] szKey = new byte[64];
        public int iEncryptType;

        public static class ByReference extends EZ_DEV_INFO {
        }
    }

    private final Map<String, EZ_DEV_INFO> devInfoCache = new HashMap<>();

    public synchronized int ezstream_updateDevInfoToCache(String serial, EZ_DEV_INFO.ByReference info) {
        if (serial == null || serial.isEmpty() || info == null) {
            return ERR_PARAM;
        }
        EZ_DEV_INFO copy = new EZ_DEV_INFO();
        copy.szDevSerial = info.szDevSerial.clone();
        copy.szOperationCode = info.szOperationCode.clone();
        copy.szKey = info.szKey.clone();
        copy.iEncryptType = info.iEncryptType;
        devInfoCache.put(serial, copy);
        return 0;
    }
}

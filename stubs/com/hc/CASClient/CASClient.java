// Stand-in for the CAS (device command server) client: plain, no network. getDevOperationCodeEx
// answers for each serial asked with an operation code and key derived from the serial and the
// client's hardware code; a missing server, session or serial fails and sets lastError.
package com.hc.CASClient;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class CASClient {
    public static final int ERR_PARAM = 2;
    public static final int ERR_SESSION = 4;

    private static final CASClient INSTANCE = new CASClient();

    private volatile int lastError;
    private volatile int max43PunchDevices;

    private CASClient() {
    }

    public static CASClient getInstance() {
        return INSTANCE;
    }

    public void setMax43PunchDevices(int count) {
        max43PunchDevices = count;
    }

    public int getLastError() {
        return lastError;
    }

    public boolean getDevOperationCodeEx(ST_SERVER_INFO server, String sessionId, String hardwareCode,
                                         String[] serials, int count, List<ST_DEV_INFO> result) {
        if (server == null || server.szServerIP == null || server.szServerIP.isEmpty() || server.nServerPort <= 0
                || serials == null || count <= 0 || count > serials.length || result == null) {
            lastError = ERR_PARAM;
            return false;
        }
        if (sessionId == null || sessionId.isEmpty()) {
            lastError = ERR_SESSION;
            return false;
        }
        for (int i = 0; i < count; i++) {
            if (serials[i] == null || serials[i].isEmpty()) {
                lastError = ERR_PARAM;
                return false;
            }
        }
        for (int i = 0; i < count; i++) {
            String digest = sha256Hex(serials[i] + "|" + hardwareCode);
            ST_DEV_INFO info = new ST_DEV_INFO();
            info.szDevSerial = serials[i];
            info.szOperationCode = digest.substring(0, 32);
            info.szKey = digest.substring(32, 48);
            info.enEncryptType = 1;
            result.add(info);
        }
        lastError = 0;
        return true;
    }

    private static String sha256Hex(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

// Stand-in for the device NetSDK: plain Java, no native library and no device. Key frame requests
// succeed for a logged-in user id (>= 0) and channel (>= 0); otherwise they fail and
// NET_DVR_GetLastError reports why.
package com.ixtavex.netsdk;

public class HCNetSDK {
    public static final int ERR_NONE = 0;
    public static final int ERR_NOT_LOGGED_IN = 1;
    public static final int ERR_CHANNEL = 2;

    private static final HCNetSDK INSTANCE = new HCNetSDK();

    private volatile int lastError = ERR_NONE;

    private HCNetSDK() {
    }

    public static HCNetSDK getInstance() {
        return INSTANCE;
    }

    public int NET_DVR_GetLastError() {
        return lastError;
    }

    public boolean NET_DVR_MakeKeyFrame(int userId, int channel) {
        return checkLogin(userId, channel);
    }

    public boolean NET_DVR_MakeKeyFrameSub(int userId, int channel) {
        return checkLogin(userId, channel);
    }

    private boolean checkLogin(int userId, int channel) {
        if (userId < 0) {
            lastError = ERR_NOT_LOGGED_IN;
            return false;
        }
        if (channel < 0) {
            lastError = ERR_CHANNEL;
            return false;
        }
        lastError = ERR_NONE;
        return true;
    }
}

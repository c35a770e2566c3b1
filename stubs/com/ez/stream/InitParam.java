// Stand-in for the stream SDK's stream/preconnect request: a plain holder of what the caller knows
// about the device, the servers and the stream wanted. Key buffers are preallocated, as callers
// copy into them.
package com.ez.stream;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Locale;

public class InitParam {
    // device and channel
    public String szDevSerial;
    public String szSuperDeviceSerial;
    public String szChnlSerial;
    public String szChnlIndex;
    public int iChannelNumber;
    public int iChannelCount;
    public String szDevIP;
    public String szDevLocalIP;
    public int iDevCmdPort;
    public int iDevCmdLocalPort;
    public int iDevStreamPort;
    public int iDevStreamLocalPort;
    public int iSupportNAT34;
    public int iDevSupportAsyn;
    public int iShared;
    public int iPreOpWhileStream;
    public int iSupportPlayBackEndFlag;

    // client
    public String szClientSession;
    public String szLid;
    public String szHardwareCode;
    public String szUserID;
    public int iClnType;
    public int iInternetType;
    public String szExtensionParas;
    public String szPermanetkey;

    // stream choice
    public int iStreamType;
    public int iStreamSource;
    public int iStreamInhibit;
    public int iNeedProxy;
    public int iSmallStream;
    public int iStreamTimeOut;
    public int iCheckInterval;
    public int iIPV6;

    // servers
    public String szCasServerIP;
    public int iCasServerPort;
    public String szStunIP;
    public int iStunPort;
    public String szVtmIP;
    public int iVtmPort;
    public byte[] vtduServerPublicKey = new byte[256];
    public int vtduServerKeyVersion;
    public int iLinkEncryptV2;

    // P2P
    public int iP2PVersion;
    public int iP2PSPS;
    public int usP2PKeyVer;
    public byte[] szP2PLinkKey = new byte[64];
    public EZP2PServerInfo[] p2pServerList = new EZP2PServerInfo[0];

    // playback and cloud
    public String szStartTime;
    public String szStopTime;
    public int iPlaybackSpeed;
    public String szTicketToken;
    public String szCloudServerIP;
    public int iCloudServerPort;
    public int iBusType;
    public int iStorageVersion;
    public int iVideoType;

    // NetSDK login (-1: none)
    public int iNetSDKUserId = -1;
    public int iNetSDKChannelNumber;

    // talk
    public int iVoiceChannelNumber;
    public String szQosTaklIP;
    public int iQosTakPort;
    public int iQosTalkVersion;
    public boolean support_new_talk;
    public String szTtsIP;
    public int iTtsPort;
    public String szTtsBackupIP;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("InitParam{");
        for (Field field : InitParam.class.getFields()) {
            String name = field.getName();
            if (sb.length() > "InitParam{".length()) {
                sb.append(", ");
            }
            sb.append(name).append('=');
            // keys, session and tokens stay out of logs
            String lower = name.toLowerCase(Locale.US);
            if (lower.endsWith("key") || lower.contains("session") || lower.contains("token")) {
                sb.append("***");
            } else {
                try {
                    Object value = field.get(this);
                    sb.append(value instanceof Object[] ? Arrays.toString((Object[]) value) : String.valueOf(value));
                } catch (IllegalAccessException e) {
                    sb.append('?');
                }
            }
        }
        return sb.append('}').toString();
    }
}

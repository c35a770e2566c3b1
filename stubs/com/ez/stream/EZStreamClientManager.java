// Stand-in for the stream SDK's client manager: plain, no network. It keeps what it is handed
// (settings, tokens, keys, preconnects) and answers from it: the token count is the tokens set and
// not cleared; generateECDHKey makes a real P-256 key pair; startPreconnect picks the first link
// the InitParam allows (LAN direct, WAN direct, P2P, reverse direct) and reports it through
// onPreconnectResult for that serial on a plain thread; serials reached by P2P make up the P2P
// select info and go first in selectP2PDevList.
package com.ez.stream;

import android.content.Context;

import com.ez.jna.EZStreamSDKJNA;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EZStreamClientManager {
    public static final int ERR_PARAM = 2;
    public static final int ERR_KEY = 3;

    // link types reported by onPreconnectResult
    public static final int CLIENT_TYPE_NONE = 0;
    public static final int CLIENT_TYPE_P2P = 1;
    public static final int CLIENT_TYPE_DIRECT_INNER = 2;
    public static final int CLIENT_TYPE_DIRECT_OUTER = 3;
    public static final int CLIENT_TYPE_DIRECT_REVERSE = 6;

    // InitParam.iStreamInhibit bits
    private static final int INHIBIT_DIRECT_INNER = 1;
    private static final int INHIBIT_DIRECT_OUTER = 2;
    private static final int INHIBIT_P2P = 4;
    private static final int INHIBIT_DIRECT_REVERSE = 8;

    public interface OnGlobalListener {
        void onGlobalEventStatistics(int eventType, String statistics);

        void onEvent(String szDevSerial, int eventType, String data);

        void onData(int len);

        void onPreconnectResult(String szDevSerial, int clientType, boolean isSuccess);

        void onP2PPreConnectStatistics(String deviceId, String statistics);

        void onDirectPreConnectStatistics(String deviceId, String statistics);

        void onReverseDirectUpnpStatistics(String statistics);

        void onDevInfoUpdated(String szDevSerial, EZStreamSDKJNA.EZ_DEV_INFO ezDevInfo);
    }

    private final Context context;
    private final int netSdkKey;
    private int casClientType;
    private String casClientVersion;
    private boolean optimizeTimeout;
    private boolean logEnable;
    private boolean xlogEnable;
    private EZEcdhKeyInfo clientKey;
    private volatile OnGlobalListener globalListener;
    private final ArrayDeque<String> tokens = new ArrayDeque<>();
    private String reverseDirectStunIp;
    private int reverseDirectStunPort;
    private int natType;
    private short[] p2pV3Config;
    private int p2pV3SaltIndex;
    private int p2pV3Version;
    private EZTimeoutParam timeoutParam;
    private final Set<String> p2pSelected = new LinkedHashSet<>();
    private String pingCheckHost;
    private List<Integer> pingCheckErrors;
    private String localNetIp;
    // serial -> link type; NONE while the preconnect is still under way
    private final Map<String, Integer> preconnects = new HashMap<>();

    private EZStreamClientManager(Context context, int netSdkKey) {
        this.context = context;
        this.netSdkKey = netSdkKey;
    }

    public static EZStreamClientManager create(Context context, String extraParam, int netSdkKey) {
        return new EZStreamClientManager(context, netSdkKey);
    }

    public void setCASClientType(int type) {
        casClientType = type;
    }

    public void setCASClientVersion(String version) {
        casClientVersion = version;
    }

    public void setOptimizeTimeout(boolean optimize) {
        optimizeTimeout = optimize;
    }

    public void setLogPrintEnable(boolean log, boolean xlog) {
        logEnable = log;
        xlogEnable = xlog;
    }

    public String getVersion() {
        return "stand-in-1.0 (key " + netSdkKey + ")";
    }

    public int generateECDHKey(EZEcdhKeyInfo info) {
        if (info == null) {
            return ERR_PARAM;
        }
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            KeyPair pair = generator.generateKeyPair();
            ECPublicKey pub = (ECPublicKey) pair.getPublic();
            // public key as an uncompressed point: 0x04 | X | Y
            byte[] pb = new byte[65];
            pb[0] = 4;
            copyUnsigned(pub.getW().getAffineX(), pb, 1, 32);
            copyUnsigned(pub.getW().getAffineY(), pb, 33, 32);
            byte[] pr = new byte[32];
            copyUnsigned(((ECPrivateKey) pair.getPrivate()).getS(), pr, 0, 32);
            info.szPBKey = fit(info.szPBKey, pb);
            info.iPBKeyLen = pb.length;
            info.szPRKey = fit(info.szPRKey, pr);
            info.iPRKeyLen = pr.length;
            return 0;
        } catch (Exception e) {
            return ERR_KEY;
        }
    }

    private static void copyUnsigned(BigInteger value, byte[] dest, int offset, int size) {
        byte[] raw = value.toByteArray();
        int n = Math.min(raw.length, size);
        System.arraycopy(raw, raw.length - n, dest, offset + size - n, n);
    }

    private static byte[] fit(byte[] buffer, byte[] key) {
        byte[] out = buffer != null && buffer.length >= key.length ? buffer : new byte[key.length];
        Arrays.fill(out, (byte) 0);
        System.arraycopy(key, 0, out, 0, key.length);
        return out;
    }

    public synchronized void setClientECDHKey(EZEcdhKeyInfo info) {
        clientKey = info;
    }

    public void setGlobalListener(OnGlobalListener listener) {
        globalListener = listener;
    }

    public synchronized int getLeftTokenCount() {
        return tokens.size();
    }

    public synchronized void setTokens(String[] newTokens) {
        if (newTokens == null) {
            return;
        }
        for (String token : newTokens) {
            if (token != null && !token.isEmpty()) {
                tokens.add(token);
            }
        }
    }

    public synchronized void clearTokens() {
        tokens.clear();
    }

    public synchronized int startServerOfReverseDirect(String stunIp, int stunPort, int localPort) {
        if (stunIp == null || stunIp.isEmpty() || stunPort <= 0 || stunPort > 65535 || localPort < 0) {
            return ERR_PARAM;
        }
        reverseDirectStunIp = stunIp;
        reverseDirectStunPort = stunPort;
        return 0;
    }

    public synchronized void stopServerOfReverseDirect() {
        reverseDirectStunIp = null;
        reverseDirectStunPort = 0;
    }

    public synchronized void setP2PPublicParam(int natType) {
        this.natType = natType;
    }

    public synchronized int setP2PV3ConfigInfo(short[] config, int saltIndex, int version) {
        if (config == null || saltIndex < 0 || saltIndex >= config.length) {
            return ERR_PARAM;
        }
        p2pV3Config = config.clone();
        p2pV3SaltIndex = saltIndex;
        p2pV3Version = version;
        return 0;
    }

    public synchronized void setTimeoutParam(EZTimeoutParam param) {
        timeoutParam = param;
    }

    public synchronized void setP2PSelectInfo(String info) {
        p2pSelected.clear();
        if (info != null) {
            for (String serial : info.split(",")) {
                if (!serial.trim().isEmpty()) {
                    p2pSelected.add(serial.trim());
                }
            }
        }
    }

    public synchronized String getP2PSelectInfo() {
        return String.join(",", p2pSelected);
    }

    public synchronized List<String> selectP2PDevList(ArrayList<String> devices, int netType) {
        List<String> selected = new ArrayList<>();
        if (devices == null) {
            return selected;
        }
        for (String serial : devices) {
            if (p2pSelected.contains(serial)) {
                selected.add(serial);
            }
        }
        for (String serial : devices) {
            if (!p2pSelected.contains(serial)) {
                selected.add(serial);
            }
        }
        return selected;
    }

    public synchronized void setPingCheckHost(Context context, String host, ArrayList<Integer> errors) {
        pingCheckHost = host;
        pingCheckErrors = errors == null ? null : new ArrayList<>(errors);
    }

    public synchronized void setLocalNetIp(String ip) {
        localNetIp = ip;
    }

    public synchronized boolean isPreconnecting(String serial) {
        return preconnects.containsKey(serial);
    }

    public synchronized boolean isPlayingWithPreconnect(String serial) {
        // no player of this stand-in plays over a preconnected link
        return false;
    }

    public synchronized void clearPreconnectInfo(String serial) {
        preconnects.remove(serial);
    }

    public synchronized int startPreconnect(final InitParam param) {
        if (param == null || param.szDevSerial == null || param.szDevSerial.isEmpty()) {
            return ERR_PARAM;
        }
        final String serial = param.szDevSerial;
        preconnects.put(serial, CLIENT_TYPE_NONE);
        final int clientType = linkFor(param, reverseDirectStunIp != null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = clientType != CLIENT_TYPE_NONE;
                synchronized (EZStreamClientManager.this) {
                    if (!preconnects.containsKey(serial)) {
                        return; // cleared meanwhile
                    }
                    if (success) {
                        preconnects.put(serial, clientType);
                    } else {
                        preconnects.remove(serial);
                    }
                    if (clientType == CLIENT_TYPE_P2P) {
                        p2pSelected.add(serial);
                    }
                }
                OnGlobalListener listener = globalListener;
                if (listener != null) {
                    listener.onPreconnectResult(serial, clientType, success);
                }
            }
        }, "EZStreamClientManager-preconnect").start();
        return 0;
    }

    private static int linkFor(InitParam p, boolean reverseDirectStarted) {
        int inhibit = p.iStreamInhibit;
        if ((inhibit & INHIBIT_DIRECT_INNER) == 0 && notEmpty(p.szDevLocalIP) && p.iDevCmdLocalPort > 0) {
            return CLIENT_TYPE_DIRECT_INNER;
        }
        if ((inhibit & INHIBIT_DIRECT_OUTER) == 0 && notEmpty(p.szDevIP) && p.iDevCmdPort > 0) {
            return CLIENT_TYPE_DIRECT_OUTER;
        }
        if ((inhibit & INHIBIT_P2P) == 0 && p.iP2PVersion > 0) {
            return CLIENT_TYPE_P2P;
        }
        if ((inhibit & INHIBIT_DIRECT_REVERSE) == 0 && reverseDirectStarted) {
            return CLIENT_TYPE_DIRECT_REVERSE;
        }
        return CLIENT_TYPE_NONE;
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    public EZStreamClient createCASClient() {
        return new EZStreamClient();
    }
}

// Stand-in for the STUN client: plain, no network. getNATType classifies from its input alone: a
// bad or missing server gives -1; a public local address is open (1), with that address as the
// mapped address; a private one is taken to sit behind a port-restricted NAT (3) whose mapped
// address is unknown (natip null).
package com.hc.stunclient;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class StunClient {
    public static final int NAT_ERROR = -1;
    public static final int NAT_OPEN = 1;
    public static final int NAT_PORT_RESTRICTED = 3;

    private static final StunClient INSTANCE = new StunClient();

    private volatile String natip;
    private boolean inited;

    private StunClient() {
    }

    public static StunClient a() {
        return INSTANCE;
    }

    public synchronized int init() {
        inited = true;
        return 0;
    }

    public synchronized int getNATType(String localIp, String stun1, short port1, String stun2, short port2) {
        natip = null;
        // ports arrive as shorts: read them unsigned
        if (!inited || empty(localIp) || empty(stun1) || empty(stun2) || (port1 & 0xFFFF) == 0 || (port2 & 0xFFFF) == 0) {
            return NAT_ERROR;
        }
        // only an address literal is taken, so no name lookup happens
        if (!localIp.matches("[0-9.]+") && !localIp.contains(":")) {
            return NAT_ERROR;
        }
        InetAddress local;
        try {
            local = InetAddress.getByName(localIp);
        } catch (UnknownHostException e) {
            return NAT_ERROR;
        }
        if (local.isSiteLocalAddress() || local.isLinkLocalAddress() || local.isLoopbackAddress()) {
            return NAT_PORT_RESTRICTED;
        }
        natip = localIp;
        return NAT_OPEN;
    }

    public String getNatip() {
        return natip;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}

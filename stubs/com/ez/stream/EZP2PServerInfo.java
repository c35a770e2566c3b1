// Stand-in for the stream SDK's P2P server entry: a plain holder of one server address.
package com.ez.stream;

public class EZP2PServerInfo {
    public String szP2PServerIp;
    public int iP2PServerPort;

    @Override
    public String toString() {
        return szP2PServerIp + ":" + iP2PServerPort;
    }
}

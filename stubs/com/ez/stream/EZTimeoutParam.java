// Stand-in for the stream SDK's timeout settings: a plain holder of the per-module timeout
// configurations handed to EZStreamClientManager.setTimeoutParam.
package com.ez.stream;

public class EZTimeoutParam {
    public String casclient;
    public String streamclient;
    public String cydalin;

    @Override
    public String toString() {
        return "EZTimeoutParam{casclient=" + casclient + ", streamclient=" + streamclient + ", cydalin=" + cydalin + "}";
    }
}

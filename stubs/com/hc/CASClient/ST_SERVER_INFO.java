// Stand-in for the CAS client's server address holder.
package com.hc.CASClient;

public class ST_SERVER_INFO {
    public String szServerIP;
    public int nServerPort;
}

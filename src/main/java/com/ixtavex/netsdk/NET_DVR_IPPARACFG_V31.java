/*
 * Holds IP channel settings as three 32-element arrays: device info entries, one enable byte per
 * analog channel, and channel info entries.
 */
package com.ixtavex.netsdk;

public class NET_DVR_IPPARACFG_V31 extends NET_DVR_CONFIG{
    public NET_DVR_IPDEVINFO_V31 struIPDevInfo[];
    public byte byAnalogChanEnable[];
    public NET_DVR_IPCHANINFO struIPChanInfo[];

    public NET_DVR_IPPARACFG_V31() {
        struIPDevInfo        = new NET_DVR_IPDEVINFO_V31[32];
        // Both object arrays are filled with fresh instances, and the loops use the array length,
        // so a new size needs changing in one place.
        for(int i = 0; i < struIPDevInfo.length; i++)
        {
            struIPDevInfo[i] = new NET_DVR_IPDEVINFO_V31();
        }
        byAnalogChanEnable = new byte[32];
        struIPChanInfo          = new NET_DVR_IPCHANINFO[32];
        for(int i = 0; i < struIPChanInfo.length; i++)
        {
            struIPChanInfo[i] = new NET_DVR_IPCHANINFO();
        }


    }
}

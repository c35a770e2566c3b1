// Stand-in for the device NetSDK's IP channel info struct: no members are used by the project.
package com.ixtavex.netsdk;

public class NET_DVR_IPCHANINFO {
}

// Stand-in for the device NetSDK's IP device info struct: no members are used by the project.
package com.ixtavex.netsdk;

public class NET_DVR_IPDEVINFO_V31 {
}

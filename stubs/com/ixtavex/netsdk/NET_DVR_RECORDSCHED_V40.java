// Stand-in for the device NetSDK's recording schedule struct: no members are used by the project.
package com.ixtavex.netsdk;

public class NET_DVR_RECORDSCHED_V40 {
}

// Stand-in for the device NetSDK's all-day recording struct: no members are used by the project.
package com.ixtavex.netsdk;

public class NET_DVR_RECORDDAY_V40 {
}

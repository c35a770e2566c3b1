// Stand-in for the device NetSDK's cycle time struct: no members are used by the project.
package com.ixtavex.netsdk;

public class NET_DVR_CYCLE_TIME {
}

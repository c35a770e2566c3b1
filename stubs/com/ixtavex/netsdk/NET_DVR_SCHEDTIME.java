// Stand-in for the device NetSDK's schedule time slot struct: no members are used by the project.
package com.ixtavex.netsdk;

public class NET_DVR_SCHEDTIME {
}

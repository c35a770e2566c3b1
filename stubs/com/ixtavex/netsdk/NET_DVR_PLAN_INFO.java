// Stand-in for the device NetSDK's plan entry struct: no members are used by the project.
package com.ixtavex.netsdk;

public class NET_DVR_PLAN_INFO {
}

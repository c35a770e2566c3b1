// Stand-in for the device NetSDK's extended time struct: no members are used by the project.
package com.ixtavex.netsdk;

public class NET_DVR_TIME_EX {
}

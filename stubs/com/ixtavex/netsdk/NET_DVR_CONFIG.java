// Stand-in for the device NetSDK's base type of the NetSDK configuration structs: no members are used by the project.
package com.ixtavex.netsdk;

public class NET_DVR_CONFIG {
}

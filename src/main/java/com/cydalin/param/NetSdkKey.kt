/*
 * Lists the NetSDK key choices, each carrying an internal integer code from 0 to 8.
 */
package com.cydalin.param

enum class NetSdkKey(internal val intValue: Int) {
    Default(0),
    Normal(1),
    Blue(2),
    Green(3),
    Oem3(4),
    BlueAndNormal(5),
    GreenAndNormal(6),
    BlueBlackAndNormal(7),
    Oem3AndNormal(8);
}

package com.cydalin.log.sdk

import androidx.annotation.Keep

/** UPNP探测事件  */
@Keep
class AppReverseDirectUpnpEvent : PlayerSdkEvent() {
    // 硬件编号
    var hc: String = globalParam.hardwareCode
}

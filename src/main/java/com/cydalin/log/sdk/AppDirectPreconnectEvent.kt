package com.cydalin.log.sdk

import androidx.annotation.Keep

/** 直连预连接事件  */
@Keep
class AppDirectPreconnectEvent : PlayerSdkEvent() {
    // 事件名称
    var systemName = "app_direct_preconnect"

    // 硬件编号
    var hc: String = globalParam.hardwareCode
}

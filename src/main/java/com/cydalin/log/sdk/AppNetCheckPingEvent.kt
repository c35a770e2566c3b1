package com.cydalin.log.sdk

import androidx.annotation.Keep

/** 网络检测事件  */
@Keep
class AppNetCheckPingEvent : PlayerSdkEvent() {
    // 事件名称
    var systemName = "app_net_check_ping"

    // 硬件编号
    var hc: String = globalParam.hardwareCode
}

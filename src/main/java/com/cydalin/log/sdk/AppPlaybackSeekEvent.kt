package com.cydalin.log.sdk

import androidx.annotation.Keep

/** 回放seek事件  */
@Keep
class AppPlaybackSeekEvent : PlayerSdkEvent() {
    // 事件名称
    var systemName = "app_video_playback_seek"

    // 硬件编号
    var hc: String = globalParam.hardwareCode
}

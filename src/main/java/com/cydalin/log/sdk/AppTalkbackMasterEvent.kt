/*
 * Main talkback event, sent under its own systemName. It adds the device serial to the stream
 * timing fields.
 */
package com.cydalin.log.sdk

import androidx.annotation.Keep

/** 语音对讲主事件  */
@Keep
class AppTalkbackMasterEvent : StreamMasterEvent() {
    // 对讲链路主事件名称
    var systemName = "app_video_talkback_main"

    // 设备序列号
    var sn: String = ""

    public override fun clone(): AppTalkbackMasterEvent {
        return super.clone() as AppTalkbackMasterEvent
    }
}

package com.cydalin.log.sdk

import androidx.annotation.Keep

/** 语音对讲子事件  */
@Keep
class AppTalkbackSubEvent : PlayerSdkEvent() {
    // 事件名称
    var systemName = "app_video_talkback_sub"
}

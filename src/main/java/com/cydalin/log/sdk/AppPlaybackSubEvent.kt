package com.cydalin.log.sdk

import androidx.annotation.Keep

/** 回放播放子事件  */
@Keep
class AppPlaybackSubEvent : PlayerSdkEvent() {
    // 事件名称
    var systemName = "app_video_playback_sub"
}

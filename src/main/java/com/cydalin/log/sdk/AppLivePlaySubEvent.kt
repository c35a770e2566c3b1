package com.cydalin.log.sdk

import androidx.annotation.Keep

/** 直播播放子事件  */
@Keep
class AppLivePlaySubEvent : PlayerSdkEvent() {
    // 事件名称
    var systemName = "app_video_liveplay_sub"
}

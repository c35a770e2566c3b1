/*
 * Common base of the play master events, adding the client retry count on play timeout.
 */
package com.cydalin.log.sdk

import androidx.annotation.Keep

@Keep
open class PlayMasterEvent : StreamMasterEvent() {
    // 播放超时客户端重试次数
    var vc = 0

    public override fun clone(): PlayMasterEvent {
        return super.clone() as PlayMasterEvent
    }
}

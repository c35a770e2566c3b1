/*
 * Adds a trace id and start and stop times to SDK events. Because it is Cloneable, subclasses can
 * copy an event.
 */
package com.cydalin.log.sdk

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
open class StreamMasterEvent : PlayerSdkEvent(), Cloneable {
    @SerializedName("tid")
    var traceId = ""// 追踪id

    @SerializedName("start_t")
    var startTime: Long = 0// 客户端播放打开的时间，秒

    @SerializedName("stop_t")
    var stopTime: Long = 0// 客户端结束时间

    public override fun clone(): StreamMasterEvent {
        return super.clone() as StreamMasterEvent
    }
}

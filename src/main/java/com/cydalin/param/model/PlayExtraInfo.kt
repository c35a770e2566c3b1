/*
 * Mutable holder of optional per-play settings. Every field starts unset (null or false), so
 * callers set only what they need.
 */
package com.cydalin.param.model

open class PlayExtraInfo {
    /**
     * 设置海康门禁拨号监控点的取流码流类型(主码流或子码流)
    1-主码流 2-子码流
     */
    var streamType: Int? = null

    /**
     * 门禁拨号子码/主码延时回调
     */
    var streamTypeSetter: ((Int) -> Unit)? = null

    /**
     * 门禁是否请求转码
     */
    var isHikEntranceGuardCalling: Boolean = false
}

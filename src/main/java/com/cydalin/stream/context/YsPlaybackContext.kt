package com.cydalin.stream.context

/**
 * 回放上下文，playbackPath 为回放入口，v5Play 表示是否为 v5 回放
 */
open class YsPlaybackContext @JvmOverloads constructor(
    val playbackPath: Int,
    val v5Play: Boolean,
    traceId: String? = null,
) : StreamContext(traceId)

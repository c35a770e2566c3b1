package com.cydalin.stream.context

/**
 * 预览上下文，v5Real 表示是否为 v5 预览
 */
open class YsLivePlayContext @JvmOverloads constructor(
    playWindowMode: Int,
    val v5Real: Boolean,
    traceId: String? = null,
) : LivePlayContext(playWindowMode, traceId)

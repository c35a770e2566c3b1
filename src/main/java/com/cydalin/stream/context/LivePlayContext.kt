package com.cydalin.stream.context

/**
 * 预览上下文，playWindowMode 为播放窗口模式，随预览统计上报
 */
open class LivePlayContext @JvmOverloads constructor(
    val playWindowMode: Int,
    traceId: String? = null,
) : StreamContext(traceId)

package com.cydalin.stream.context

/**
 * 码流上下文，由调用方传入，traceId 随码流统计一起上报
 */
open class StreamContext @JvmOverloads constructor(val traceId: String? = null)

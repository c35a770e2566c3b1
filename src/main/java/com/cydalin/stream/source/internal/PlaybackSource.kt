/*
 * Outside file and URL sources, ControllerDependency builds a PlaybackCore for this type.
 */
package com.cydalin.stream.source.internal

/**
 * 回放码流数据源，带开始和结束时间（毫秒）
 */
interface PlaybackSource : PlaySource {
    val startTime: Long

    val stopTime: Long
}

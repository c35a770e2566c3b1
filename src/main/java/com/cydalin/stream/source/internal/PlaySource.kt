package com.cydalin.stream.source.internal

/**
 * 可在播放窗口中播放的码流数据源
 */
interface PlaySource : Source

package com.cydalin.stream.source

import com.cydalin.stream.source.internal.FilePlaybackSource

/**
 * 本地视频文件播放源
 *
 * @param filePath 文件路径
 *
 * @see FilePlaybackSource
 */
class LocalFilePlaybackSource(val filePath: String) :
    FilePlaybackSource(null, 0)

/*
 * Abstract base for cloud playback files: subclasses supply the id, storage version, checksum,
 * play URL, video type and cloud type, and whether the file is encrypted is derived from the
 * checksum.
 */
package com.cydalin.param.model

abstract class CloudPlaybackFile : PlaybackFile() {
    /**
     * 文件Id
     */
    internal abstract val fileId: String?

    /**
     * 云存储协议版本
     */
    internal abstract val storageVersion: Int

    /**
     * True only when checksum is neither null nor empty.
     */
    internal val crypt: Boolean
        get() = !checksum.isNullOrEmpty()

    /**
     * 文件校验码
     */
    internal abstract val checksum: String?

    /**
     * 视频播放地址
     */
    internal abstract val url: String?

    /**
     * 0-不支持的格式 1-视频文件 2-音频文件 3-图片 4-不支持预览
     */
    internal abstract val videoType: Int

    /**
     * 参考CloudBusinessType的type字段
     */
    internal abstract val cloudType: Int
}

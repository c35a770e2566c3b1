/*
 * Cloud-space playback file with settable id, checksum and URL. Its storage version defaults to 2
 * and its videoType is fixed at -1.
 */
package com.cydalin.param.model

open class PlayCloudSpaceFile : CloudPlaybackFile() {

    public override var fileId: String? = null

    /**
     * 当前版本
     */
    public override var storageVersion: Int = 2

    public override var checksum: String? = null

    var fileUrl: String? = null

    override val url: String?
        get() = fileUrl

    /**
     * 0-不支持的格式 1-视频文件 2-音频文件
     */
    override val videoType: Int = -1

    override var cloudType: Int = 0

    /**
     * Identity rests on fileId alone, and a null id hashes to 0.
     */
    override fun hashCode(): Int = fileId?.hashCode() ?: 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Needs an exact class match, so an instance of a subclass is never equal to one of this
        // class.
        if (PlayCloudSpaceFile::class.java != other?.javaClass) return false

        other as PlayCloudSpaceFile

        if (fileId != other.fileId) return false

        return true
    }
}

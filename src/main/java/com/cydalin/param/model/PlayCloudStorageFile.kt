/*
 * Cloud-storage playback file keyed by a numeric seqId. Storage version and video type both
 * default to 1.
 */
package com.cydalin.param.model

open class PlayCloudStorageFile : CloudPlaybackFile() {

    var seqId: Long = 0

    /**
     * A seqId of 0 gives a null fileId. Otherwise fileId is the decimal text, e.g. 42 gives "42".
     */
    override val fileId: String?
        get() = if (seqId == 0L) null else seqId.toString()

    public override var storageVersion: Int = 1

    public override var checksum: String? = null

    var streamUrl: String? = null

    override val url: String?
        get() = streamUrl


    /**
     * 0-不支持的格式 1-视频文件 2-音频文件
     */
    public override var videoType: Int = 1

    public override var cloudType: Int = 0

}

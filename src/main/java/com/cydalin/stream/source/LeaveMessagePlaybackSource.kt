/*
 * Describes a leave-message file to play back, identified by id and type, with an optional cloud
 * URL and checksum.
 */
package com.cydalin.stream.source

import com.cydalin.stream.source.internal.FilePlaybackSource

/**
 * 留言播放的源
 *
 * 可以不需要【设备】参数
 * */
class LeaveMessagePlaybackSource @JvmOverloads constructor(
    deviceSerial: String,
    channelNo: Int,
    val fileId: String,
    val fileType: Int,
    val cloudUrl: String?,
    checksum: String? = null
) : FilePlaybackSource(
    deviceSerial, channelNo
) {
    /**
     * Declared var, so the checksum can be replaced after construction.
     */
    override var checksum: String? = checksum

    /**
     * Declares the serial as non-null here, while the base constructor also accepts null.
     */
    override val deviceSerial: String = deviceSerial
}

/*
 * Base for file-based playback with an optional checksum and stream source code 0.
 */
package com.cydalin.stream.source.internal

abstract class FilePlaybackSource(
    override val deviceSerial: String?,
    override val channelNo: Int,
) : StopTimeFromSourcePlaybackSource() {

    open var checksum: String? = null
    override val streamSource = 0
}

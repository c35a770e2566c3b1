/*
 * Playback of a URL with no device behind it: the serial is null, the channel is 0 and the stream
 * source code is 0.
 */
package com.cydalin.stream.source

import com.cydalin.stream.source.internal.StopTimeFromSourcePlaybackSource

class UrlPlaybackSource(
    val url: String,
) : StopTimeFromSourcePlaybackSource() {
    override val deviceSerial: String? = null

    override val channelNo: Int = 0

    override val streamSource = 0
}

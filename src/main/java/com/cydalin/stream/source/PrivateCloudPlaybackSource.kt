/*
 * Time-window playback built on LocalPlaybackSource, with the same device checks and the same
 * stream source code 2 as the simple local source.
 */
package com.cydalin.stream.source

import com.cydalin.stream.source.internal.LocalPlaybackSource

class PrivateCloudPlaybackSource(
    device: Any,
    camera: Any,
    subDevice: Any?,
    override val startTime: Long,
    override val stopTime: Long,
) : LocalPlaybackSource(device, camera, subDevice) {

    constructor(device: Any, camera: Any, startTime: Long, stopTime: Long) :
        this(device, camera, null, startTime, stopTime)

    override val streamSource = 2
}

/*
 * Local device playback over a start and stop time window, reporting stream source code 2.
 */
package com.cydalin.stream.source

import com.cydalin.stream.source.internal.LocalPlaybackSource

class LocalPlaybackSimpleSource(
    device: Any,
    camera: Any,
    subDevice: Any?,
    override val startTime: Long,
    override val stopTime: Long,
) : LocalPlaybackSource(device, camera, subDevice) {

    /**
     * Omits the sub-device by passing null to the primary constructor.
     */
    constructor(device: Any, camera: Any, startTime: Long, stopTime: Long) :
        this(device, camera, null, startTime, stopTime)

    override val streamSource = 2

}

/*
 * Local device playback over an explicit PlaybackFile list instead of a start/stop time range,
 * reporting stream source code 8.
 */
package com.cydalin.stream.source

import com.cydalin.param.model.PlaybackFile
import com.cydalin.stream.source.internal.LocalPlaybackSource
import com.cydalin.stream.source.internal.PlaybackExSource

class LocalPlaybackExSource(
    device: Any,
    camera: Any,
    subDevice: Any?,
    fileList: List<PlaybackFile>,
    override val filter: Boolean = false,
) : LocalPlaybackSource(device, camera, subDevice), PlaybackExSource<PlaybackFile> {

    /**
     * Passes a null sub-device and leaves filter at its default of false.
     */
    constructor(device: Any, camera: Any, fileList: List<PlaybackFile>) : this(device, camera, null, fileList)

    override val fileList = PlaybackExSource.FileList(fileList)

    override val streamSource = 8
}

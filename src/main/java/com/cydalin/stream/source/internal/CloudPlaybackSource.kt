/*
 * Base for cloud playback over a list of CloudPlaybackFile subtypes, tagged with a business type
 * and reporting stream source code 9.
 */
package com.cydalin.stream.source.internal

import com.cydalin.param.model.CloudBusinessType
import com.cydalin.param.model.CloudPlaybackFile

abstract class CloudPlaybackSource<T : CloudPlaybackFile>(
    override val deviceSerial: String,
    override val channelNo: Int,
    val cloudBusinessType: CloudBusinessType,
    fileList: List<T>,
    override val filter: Boolean,
    val getCloudPassword: ((deviceSerial: String) -> String?)?,
    val setCloudPassword: ((String) -> Unit)?,
) : PlaybackExSource<T> {

    /**
     * Wraps the constructor list in a FileList to meet PlaybackExSource.
     */
    override val fileList: PlaybackExSource.FileList<T> = PlaybackExSource.FileList(fileList)

    override val streamSource: Int = 9
}

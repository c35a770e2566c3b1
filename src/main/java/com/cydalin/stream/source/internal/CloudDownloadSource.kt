/*
 * Base for downloading one cloud recording to filePath in a given format; optional callbacks fetch
 * a password for a device serial and hand one back.
 */
package com.cydalin.stream.source.internal

import com.cydalin.param.model.CloudPlaybackFile
import com.cydalin.stream.TransFormat

abstract class CloudDownloadSource(
    override val deviceSerial: String,
    override val channelNo: Int,
    val cloudFile: CloudPlaybackFile,
    val filePath: String,
    val transFormat: TransFormat,
    val getCloudPassword: ((deviceSerial: String) -> String?)?,
    val setCloudPassword: ((String) -> Unit)?,
) :
    Source {

    override val streamSource = 0

}

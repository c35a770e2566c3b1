/*
 * Declares a download source for one cloud-storage file and hands every argument unchanged to
 * CloudDownloadSource.
 */
package com.cydalin.stream.source

import com.cydalin.param.model.PlayCloudStorageFile
import com.cydalin.stream.TransFormat
import com.cydalin.stream.source.internal.CloudDownloadSource

/**
 * Unlike CloudSpaceDownloadSource, it takes and keeps no business type.
 */
class CloudStorageDownloadSource(
    deviceSerial: String,
    channelNo: Int,
    cloudFile: PlayCloudStorageFile,
    filePath: String,
    transFormat: TransFormat,
    getCloudPassword: ((file_id: String) -> String?)?,
    setCloudPassword: ((file_id: String?) -> Unit)?
) : CloudDownloadSource(
    deviceSerial,
    channelNo,
    cloudFile,
    filePath,
    transFormat,
    getCloudPassword,
    setCloudPassword
)

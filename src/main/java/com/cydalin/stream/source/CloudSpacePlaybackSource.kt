/*
 * Builds a cloud-space playback source over one or more PlayCloudSpaceFile entries, passing device
 * serial, channel, business type and both password callbacks to CloudPlaybackSource.
 */
package com.cydalin.stream.source

import com.cydalin.param.model.CloudBusinessType
import com.cydalin.param.model.PlayCloudSpaceFile
import com.cydalin.stream.source.internal.CloudPlaybackSource

/**
 * @param cloudBusinessType 云空间业务类型，见[CloudBusinessType]
 */
class CloudSpacePlaybackSource : CloudPlaybackSource<PlayCloudSpaceFile> {
    /**
     * Passes a fixed true in the position where CloudStoragePlaybackSource passes its
     * caller-chosen filter flag.
     */
    constructor(
        deviceSerial: String,
        channelNo: Int,
        cloudBusinessType: CloudBusinessType,
        fileList: List<PlayCloudSpaceFile>,
        getCloudPassword: ((fileId: String) -> String?)?,
        setCloudPassword: ((fileId: String?) -> Unit)?
    ) : super(
        deviceSerial,
        channelNo,
        cloudBusinessType,
        fileList,
        true,
        getCloudPassword,
        setCloudPassword
    )

    /**
     * Single-file form: wraps the file in a one-element list and delegates to the list
     * constructor, so it also gets true in that position.
     */
    constructor(
        deviceSerial: String,
        channelNo: Int,
        cloudBusinessType: CloudBusinessType,
        file: PlayCloudSpaceFile,
        getCloudPassword: ((fileId: String) -> String?)?,
        setCloudPassword: ((fileId: String?) -> Unit)?
    ) : this(
        deviceSerial,
        channelNo,
        cloudBusinessType,
        arrayListOf(file),
        getCloudPassword,
        setCloudPassword
    )
}

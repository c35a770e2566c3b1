/*
 * Builds playback sources over cloud-storage files and carries one extra callback, getCloudDetail,
 * which takes a device serial, channel and file and returns a fuller PlayCloudStorageFile or null.
 * Four constructors accept either a list or a single file, with or without an explicit business
 * type. Each one leads to the first constructor, which alone calls CloudPlaybackSource and stores
 * the callback. @JvmOverloads lets Java callers leave out filter, which defaults to false.
 */
package com.cydalin.stream.source

import com.cydalin.param.model.CloudBusinessType
import com.cydalin.param.model.PlayCloudStorageFile
import com.cydalin.stream.source.internal.CloudPlaybackSource

class CloudStoragePlaybackSource : CloudPlaybackSource<PlayCloudStorageFile> {
    /**
     * 取回云文件完整信息
     */
    val getCloudDetail: (deviceSerial: String, channelNo: Int, file: PlayCloudStorageFile) -> PlayCloudStorageFile?

    @JvmOverloads
    constructor(
        deviceSerial: String,
        channelNo: Int,
        cloudBusinessType: CloudBusinessType,
        fileList: List<PlayCloudStorageFile>,
        filter: Boolean = false,
        getCloudPassword: ((fileId: String) -> String?)?,
        setCloudPassword: ((fileId: String?) -> Unit)?,
        getCloudDetail: (deviceSerial: String, channelNo: Int, file: PlayCloudStorageFile) -> PlayCloudStorageFile?
    ) : super(
        deviceSerial,
        channelNo,
        cloudBusinessType,
        fileList,
        filter,
        getCloudPassword,
        setCloudPassword
    ) {
        // The property has no initializer, so it must be assigned here; the other constructors
        // reach this line only by delegating.
        this.getCloudDetail = getCloudDetail
    }

    /**
     * Wraps the single file in a one-element ArrayList before delegating.
     */
    @JvmOverloads
    constructor(
        deviceSerial: String,
        channelNo: Int,
        cloudBusinessType: CloudBusinessType,
        file: PlayCloudStorageFile,
        filter: Boolean = false,
        getCloudPassword: ((fileId: String) -> String?)?,
        setCloudPassword: ((fileId: String?) -> Unit)?,
        getCloudDetail: (deviceSerial: String, channelNo: Int, file: PlayCloudStorageFile) -> PlayCloudStorageFile?
    ) : this(
        deviceSerial,
        channelNo,
        cloudBusinessType,
        arrayListOf(file),
        filter,
        getCloudPassword,
        setCloudPassword,
        getCloudDetail
    )

    /**
     * Leaves out the business type and fixes it to CloudBusinessType.Storage.
     */
    @JvmOverloads
    constructor(
        deviceSerial: String,
        channelNo: Int,
        file: PlayCloudStorageFile,
        filter: Boolean = false,
        getCloudPassword: ((fileId: String) -> String?)?,
        setCloudPassword: ((fileId: String?) -> Unit)?,
        getCloudDetail: (deviceSerial: String, channelNo: Int, file: PlayCloudStorageFile) -> PlayCloudStorageFile?
    ) : this(
        deviceSerial,
        channelNo,
        CloudBusinessType.Storage,
        arrayListOf(file),
        filter,
        getCloudPassword,
        setCloudPassword,
        getCloudDetail
    )

    /**
     * List form of the constructor above, which also fixes the type to Storage.
     */
    @JvmOverloads
    constructor(
        deviceSerial: String,
        channelNo: Int,
        fileList: List<PlayCloudStorageFile>,
        filter: Boolean = false,
        getCloudPassword: ((fileId: String) -> String?)?,
        setCloudPassword: ((fileId: String?) -> Unit)?,
        getCloudDetail: (deviceSerial: String, channelNo: Int, file: PlayCloudStorageFile) -> PlayCloudStorageFile?
    ) : this(
        deviceSerial,
        channelNo,
        CloudBusinessType.Storage,
        fileList,
        filter,
        getCloudPassword,
        setCloudPassword,
        getCloudDetail
    )
}

package com.cydalin.stream.source

import com.cydalin.param.model.CloudBusinessType
import com.cydalin.param.model.PlayCloudSpaceFile
import com.cydalin.stream.TransFormat
import com.cydalin.stream.source.internal.CloudDownloadSource

/**
 * 云空间文件下载
 *
 * @param deviceSerial 设备序列号
 * @param channelNo 通道号
 * @param cloudFile 云文件
 * @param filePath 本地保存路径
 * @param cloudBusinessType 云空间业务类型，见[CloudBusinessType]
 */
class CloudSpaceDownloadSource(
    deviceSerial: String,
    channelNo: Int,
    val cloudBusinessType: CloudBusinessType,
    cloudFile: PlayCloudSpaceFile,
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

package com.cydalin.stream.source

import com.cydalin.common.GlobalHolder
import com.cydalin.param.DeviceParam
import com.cydalin.stream.TransFormat
import com.cydalin.stream.source.internal.DeviceCameraSource

/**
 * 下载本地文件
 *
 * @param device 设备
 * @param camera 摄像头
 * @param startTime 开始时间
 * @param stopTime 结束时间
 * @param filePath 下载到本地的路径
 */
class LocalDownloadSource(
    device: Any,
    camera: Any,
    subDevice: Any?,
    val startTime: Long,
    val stopTime: Long,
    val filePath: String,
    val transFormat: TransFormat
) : DeviceCameraSource(device, camera) {
    /**
     * subDevice may be null; it is converted once, when the source is built, and the result may be
     * null.
     */
    val subDeviceParam: DeviceParam? = GlobalHolder.convertDevice(subDevice)

    override val streamSource: Int = 5
}

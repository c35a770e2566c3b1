/*
 * Live-view source over a device and camera, also marked as a PlaySource.
 */
package com.cydalin.stream.source

import com.cydalin.stream.source.internal.DeviceCameraSource
import com.cydalin.stream.source.internal.PlaySource

/**
 * 监控
 * @param camera 摄像头
 */
class LivePlaySource(device: Any, camera: Any) :
    DeviceCameraSource(device, camera),
    PlaySource {
    /**
     * Stream-source code 0, while IntercomSource uses 6.
     */
    override val streamSource: Int = 0
}

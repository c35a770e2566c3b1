/*
 * Two-way intercom source built on DeviceCameraSource.
 */
package com.cydalin.stream.source

import com.cydalin.stream.source.internal.DeviceCameraSource

/**
 * 双向对讲
 * @param camera 摄像头
 */
class IntercomSource(device: Any, camera: Any) :
    DeviceCameraSource(device, camera) {
    /**
     * Sets the stream-source code to 6.
     */
    override val streamSource: Int = 6
}

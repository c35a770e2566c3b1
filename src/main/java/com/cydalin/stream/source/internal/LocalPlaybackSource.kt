/*
 * Device-camera playback base that adds a sub-device param, converted through GlobalHolder from an
 * argument that may be null.
 */
package com.cydalin.stream.source.internal

import com.cydalin.common.GlobalHolder

abstract class LocalPlaybackSource(device: Any, camera: Any, subDevice: Any?) :
    DeviceCameraSource(device, camera),
    PlaybackSource {

    val subDeviceParam = GlobalHolder.convertDevice(subDevice)

}

/*
 * Base for sources bound to a device and a camera: it converts both through GlobalHolder when
 * built, exposes their serial and channel, and gates streaming through checkDeviceCameraStatus.
 * That check tests device state in a fixed order, then share permissions, and reports the first
 * failure it finds.
 */
package com.cydalin.stream.source.internal

import com.cydalin.common.GlobalHolder
import com.cydalin.common.LogHelper
import com.cydalin.error.ErrorCode
import com.cydalin.param.DeviceParam
import com.cydalin.param.ParamReturn
import com.cydalin.param.ServerArea
import com.cydalin.param.model.PlayExtraInfo
import com.cydalin.stream.source.IntercomSource
import com.cydalin.stream.source.LivePlaySource

abstract class DeviceCameraSource(device: Any, camera: Any) : Source {

    /**
     * Construction throws IllegalArgumentException when either object can't be converted, so every
     * instance holds non-null params.
     */
    val deviceParam = GlobalHolder.convertDevice(device) ?: throw IllegalArgumentException()
    val cameraParam = GlobalHolder.convertCamera(camera) ?: throw IllegalArgumentException()
    override val deviceSerial: String
        get() = deviceParam.deviceSerial
    override val channelNo: Int
        get() = cameraParam.channelNo

    /**
     * Holds the super device looked up by isOnline; the lookup is repeated on each call while it
     * stays null.
     */
    private var superDeviceParam: DeviceParam? = null
    var playExtraInfo: PlayExtraInfo? = null

    protected open val isOnline: Boolean
        get() {
        // For resource type 10, a device or camera that is offline still counts as online when the
        // super device is online or can't be found.
        if (deviceParam.resourceType == 10) {
            if (superDeviceParam == null) {
                superDeviceParam = GlobalHolder.globalParam.getDeviceParam(deviceParam.superDeviceSerial!!)
            }
            if (deviceParam.isOnline && cameraParam.isOnline)
                return true
            return superDeviceParam?.isOnline ?: return true
        } else {
            return deviceParam.isOnline && cameraParam.isOnline
        }
    }

    /**
     * Returns null when streaming may go ahead, otherwise the pair [error code, detail], where the
     * detail is 0 except after a failed remote share check. The checks stop at the first failure,
     * so a device that is both blacklisted and offline reports the blacklist error.
     */
    internal fun checkDeviceCameraStatus(): Array<Int>? {
        // Local devices skip every status and share check.
        if (deviceParam.isLocal)
            return null
        if (deviceParam.isBlackList)
            return arrayOf(ErrorCode.EZ_ERROR_MIDWARE_DEVICE_BLACK_LIST, 0)
        if (deviceParam.isStandBy)
            return arrayOf(ErrorCode.EZ_ERROR_MIDWARE_DEVICE_STAND_BY, 0)
        if (!isOnline)
            return arrayOf(ErrorCode.EZ_ERROR_MIDWARE_DEVICE_CAMERA_OFFLINE, 0)
        if (deviceParam.isSleep)
            return arrayOf(ErrorCode.EZ_ERROR_MIDWARE_DEVICE_SLEEP, 0)
        // Privacy mode blocks every source except playback ones.
        if (deviceParam.isPrivacy && this !is PlaybackSource)
            return arrayOf(ErrorCode.EZ_ERROR_MIDWARE_DEVICE_PRIVACY, 0)

        // Shared cameras need permission unless this is cloud playback. The CN area asks the
        // remote server, with intercom exempt; other areas use the camera's cached share flags.
        if (cameraParam.isShared && this !is CloudPlaybackSource<*>) {
            if (GlobalHolder.globalParam.serverArea == ServerArea.CN) {
                if (this !is IntercomSource) {
                    val pr =
                        GlobalHolder.remoteParam.checkSharePermission(deviceSerial, channelNo)
                    // NO_ERROR means the share permission was granted
                    if (pr.error != ParamReturn.NO_ERROR) {
                        LogHelper.w("PlayerMW_Stream", "error:9005 cause:" + pr.error)
                        return arrayOf(ErrorCode.EZ_ERROR_MIDWARE_CHECK_SHARE, pr.error)
                    }
                }
            } else {
                if (!cameraParam.isShareInTime) {
                    return arrayOf(ErrorCode.EZ_ERROR_MIDWARE_NO_SHARE_PERMISSION, 0)
                }
                if (this is LivePlaySource && !cameraParam.sharedLivePlayPermission)
                    return arrayOf(ErrorCode.EZ_ERROR_MIDWARE_NO_SHARE_PERMISSION, 0)
                if (this is IntercomSource && !cameraParam.sharedIntercomPermission)
                    return arrayOf(ErrorCode.EZ_ERROR_MIDWARE_NO_SHARE_PERMISSION, 0)
                if (this is PlaybackSource && !cameraParam.sharedPlaybackPermission)
                    return arrayOf(ErrorCode.EZ_ERROR_MIDWARE_NO_SHARE_PERMISSION, 0)
            }
        }
        return null
    }

}

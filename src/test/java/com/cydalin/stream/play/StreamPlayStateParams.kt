package com.cydalin.stream.play

import com.cydalin.example.AppCamera
import com.cydalin.example.AppDevice
import com.cydalin.example.ExampleCameraParam
import com.cydalin.example.ExampleDeviceParam
import com.cydalin.param.CameraParam
import com.cydalin.param.DeviceParam

/**
 * The example device with the states ExampleDeviceParam fixes (blacklist, standby, sleep, privacy,
 * battery keep-stream time) made settable: the device status checks and the battery stream limit
 * read them, and ExampleDeviceParam is final with those values constant. Every other answer is
 * the example device's own. Sources take a DeviceParam as it is, with no converter.
 */
class StateDeviceParam(private val device: AppDevice) : DeviceParam() {
    private val base = ExampleDeviceParam(device)

    var blackList = false
    var standBy = false
    var sleep = false
    var privacy = false

    /** seconds a battery device keeps streaming (0: not a battery device) and its countdown */
    var keepStreamTime = 0
    var keepStreamCountDown = 0

    override val isBlackList get() = blackList
    override val isStandBy get() = standBy
    override val isSleep get() = sleep
    override val isPrivacy get() = privacy
    override val supportBatteryManage get() = keepStreamTime > 0
    override val batteryKeepStreamTime get() = keepStreamTime
    override val batteryKeepStreamCountDownTime get() = keepStreamCountDown

    override val deviceSerial get() = base.deviceSerial
    override val isLocal get() = base.isLocal
    override val resourceType get() = base.resourceType
    override val deviceCategory get() = base.deviceCategory
    override val superDeviceSerial get() = base.superDeviceSerial
    override val superChannelNo get() = base.superChannelNo
    override val netType get() = base.netType
    override val deviceIp get() = base.deviceIp
    override val model get() = base.model
    override val deviceLocalIp get() = base.deviceLocalIp
    override val cmdPort get() = base.cmdPort
    override val localCmdPort get() = base.localCmdPort
    override val streamPort get() = base.streamPort
    override val localStreamPort get() = base.localStreamPort
    override val casIp get() = base.casIp
    override val casPort get() = base.casPort
    override val isEncrypt get() = base.isEncrypt
    override val encryptPwd get() = base.encryptPwd
    override fun getChannelNumber() = device.cameras.size
    override val p2pKms get() = base.p2pKms
    override var p2pInfos
        get() = base.p2pInfos
        set(value) {
            base.p2pInfos = value
        }
    override val ttsInfo get() = base.ttsInfo
    override val isOnline get() = base.isOnline
    override val isShared get() = base.isShared
    override val isExperience get() = base.isExperience
    override fun setNetSDKLoginId(loginId: Int) = base.setNetSDKLoginId(loginId)
    override var streamPassword
        get() = base.streamPassword
        set(value) {
            base.streamPassword = value
        }
    override val batteryPlaybackKeepStream get() = base.batteryPlaybackKeepStream
    override fun getCameraInfos(): MutableList<Any>? = device.cameras.toMutableList()
    override fun loginNetSDK(checkLastLoginStatus: Boolean) = base.loginNetSDK(checkLastLoginStatus)
    override fun logoutNetSDK() = base.logoutNetSDK()
    override val supportP2p get() = base.supportP2p
    override val supportP2pV3 get() = base.supportP2pV3
    override val supportP2pV3Sec get() = base.supportP2pV3Sec
    override val supportP2pV3Playback get() = base.supportP2pV3Playback
    override val supportP2pV3Talk get() = base.supportP2pV3Talk
    override val directPlaybackEndFlag get() = base.directPlaybackEndFlag
    override val supportNatPass get() = base.supportNatPass
    override val supportTalk get() = base.supportTalk
    override val supportNewTalk get() = base.supportNewTalk
    override val supportQosTalkVersion get() = base.supportQosTalkVersion
    override val supportDirectReverse get() = base.supportDirectReverse
    override val supportSignalAsyn get() = base.supportSignalAsyn
    override val supportForbidAntArmy get() = base.supportForbidAntArmy
    override val supportBatteryNumber get() = base.supportBatteryNumber
    override val supportBatteryDeviceP2p get() = base.supportBatteryDeviceP2p
    override val supportBatteryNonPerOperateP2p get() = base.supportBatteryNonPerOperateP2p
    override val supportRemoteAuthRandCode get() = base.supportRemoteAuthRandCode
    override val supportPlaybackQualityChange get() = base.supportPlaybackQualityChange
    override val supportPicInPic get() = base.supportPicInPic
    override val supportNvrEncrypt get() = base.supportNvrEncrypt
    override val supportEcdhV2 get() = base.supportEcdhV2
    override fun updateP2pInfoRemote() = base.updateP2pInfoRemote()
    override fun updateTtsInfoRemote() = base.updateTtsInfoRemote()
    override fun convertNetSDKChannelNo(channelNo: Int, isIpChannel: Boolean) =
        base.convertNetSDKChannelNo(channelNo, isIpChannel)
}

/**
 * The example camera shared with the user, its share window and permissions settable: the share
 * checks read them, and ExampleCameraParam is final and never shared.
 */
class SharedCameraParam(camera: AppCamera) : CameraParam() {
    private val base = ExampleCameraParam(camera)

    var inShareTime = true
    var livePermission = true
    var playbackPermission = true

    override val isShared = true
    override val isShareInTime get() = inShareTime
    override val sharedLivePlayPermission get() = livePermission
    override val sharedPlaybackPermission get() = playbackPermission
    override val sharedIntercomPermission get() = base.sharedIntercomPermission

    override val deviceSerial get() = base.deviceSerial
    override val channelNo get() = base.channelNo
    override val channelIndex get() = base.channelIndex
    override val videoLevel get() = base.videoLevel
    override var streamType
        get() = base.streamType
        set(value) {
            base.streamType = value
        }
    override val streamBizUrl get() = base.streamBizUrl
    override val vtmInfo get() = base.vtmInfo
    override val qosTalkInfo get() = base.qosTalkInfo
    override val isShow get() = base.isShow
    override val isOnline get() = base.isOnline
    override val convertStreamParam get() = base.convertStreamParam
    override fun updateVtmInfoRemote() = base.updateVtmInfoRemote()
}

/*
 * Describes one device for playback: subclasses supply identity, LAN and public addresses and
 * ports, encryption, P2P, online and sharing state, and capability flags, plus NetSDK login and
 * logout and remote refreshes meant for worker threads. Its channel list comes from passing
 * getCameraInfos through GlobalHolder.convertCamera, which links each device to its CameraParam
 * objects. convertedChannelNumber is 2 for IGateWay devices, 1 when supportPicInPic is set, and
 * getChannelNumber otherwise. supportBattery holds when battery management is supported or the
 * battery count is positive, and both values feed needPreconnect and isForceStreamTypeVtdu.
 */
package com.cydalin.param

import androidx.annotation.WorkerThread
import com.cydalin.common.GlobalHolder
import com.cydalin.common.LogHelper
import com.cydalin.param.model.DomainIpPortInfo
import com.cydalin.param.model.PlayKmsInfo
import com.cydalin.param.model.PlayP2pInfo

abstract class DeviceParam {

    /**
     * 设备序列号
     */
    abstract val deviceSerial: String

    /**
     * 是否为局域网设备
     */
    abstract val isLocal: Boolean

    /**
     * 资源类型
     */
    abstract val resourceType: Int

    /**
     * 设备分类 "Normal" 普通设备; "Gateway" 网关设备; "IGateWay" 集成设备(门锁,门铃)
     */
    abstract val deviceCategory: String

    /**
     * 所属高级设备的设备序列号
     */
    abstract val superDeviceSerial: String?

    /**
     * 所属高级设备的通道号
     */
    abstract val superChannelNo: Int?

    /**
     * 网络类型
     */
    abstract val netType: Int

    /**
     * 设备Ip
     */
    abstract val deviceIp: String?

    /**
     * 设备型号
     */
    abstract val model: String?

    /**
     * 设备局域网Ip
     */
    abstract val deviceLocalIp: String?

    /**
     * 设备服务端口
     */
    abstract val cmdPort: Int

    /**
     * 设备局域网端口
     */
    abstract val localCmdPort: Int

    /**
     * 设备码流端口
     */
    abstract val streamPort: Int

    /**
     * 设备局域网码流端口
     */
    abstract val localStreamPort: Int

    /**
     * 专网密钥服务Ip
     */
    abstract val casIp: String?

    /**
     * 专网密钥服务端口
     */
    abstract val casPort: Int

    /**
     * 设备是否加密
     */
    abstract val isEncrypt: Boolean

    /**
     * 设备截取密码
     */
    abstract val encryptPwd: String?

    /**
     * 通道数量
     */
    protected abstract fun getChannelNumber(): Int

    /**
     * P2P KMS信息
     */
    abstract val p2pKms: PlayKmsInfo?

    /**
     * 设备P2P信息
     */
    abstract var p2pInfos: List<PlayP2pInfo>?

    /**
     * 语音回传信息
     */
    abstract val ttsInfo: DomainIpPortInfo?

    /**
     * 设备是否上线
     */
    abstract val isOnline: Boolean

    /**
     * 设备是否待机
     */
    abstract val isStandBy: Boolean

    /**
     * 是否拉黑
     */
    abstract val isBlackList: Boolean

    /**
     * 是否睡眠
     */
    abstract val isSleep: Boolean

    /**
     * 是否隐私
     */
    abstract val isPrivacy: Boolean

    /**
     * 设备是否被分享
     */
    abstract val isShared: Boolean

    /**
     * 设备是否为体验设备
     */
    abstract val isExperience: Boolean

    /**
     * 设置NetSDK登录Id
     */
    abstract fun setNetSDKLoginId(loginId: Int)

    /**
     * 设备码流密码
     */
    abstract var streamPassword: String?

    /**
     * 低功耗设备话机唤醒码流直连时长
     */
    abstract val batteryKeepStreamTime: Int

    /**
     * 是否低功耗回放常开
     */
    abstract val batteryPlaybackKeepStream: Boolean

    /**
     * 低功耗设备唤醒设备倒计时
     */
    abstract val batteryKeepStreamCountDownTime: Int

    /**
     * 通道信息
     */
    protected abstract fun getCameraInfos(): MutableList<Any>?

    /**
     * 登录NetSDK
     */
    @WorkerThread
    abstract fun loginNetSDK(checkLastLoginStatus: Boolean): Int

    /**
     * 登出NetSDK
     */
    @WorkerThread
    abstract fun logoutNetSDK()

    /**
     * 是否支持p2p
     */
    abstract val supportP2p: Boolean

    /**
     * 是否支持p2pV3
     */
    abstract val supportP2pV3: Boolean

    /**
     * 是否支持p2pV3安全
     */
    abstract val supportP2pV3Sec: Boolean

    /**
     * 设备回放是否支持传时间
     */
    abstract val supportP2pV3Playback: Boolean

    /**
     * 是否支持VTM Qos对讲
     */
    abstract val supportP2pV3Talk: Boolean

    /**
     * 直连回放是否传回放结束时间
     */
    abstract val directPlaybackEndFlag: Int

    /**
     * 是否支持打洞
     */
    abstract val supportNatPass: Int

    /**
     * 是否支持云对讲
     */
    abstract val supportTalk: Int

    /**
     * 是否支持SupportNewTalk
     */
    abstract val supportNewTalk: Boolean

    /**
     * 是否支持QosTalk版本 -1：老版本0：新版本
     */
    abstract val supportQosTalkVersion: Int

    /**
     * IPC设备是否支持直连反连
     */
    abstract val supportDirectReverse: Boolean

    /**
     * 设备是否支持短连接信令异步化，0-不支持，1-支持
     */
    abstract val supportSignalAsyn: Int

    /**
     * 是否反蚁军禁用流量播放
     */
    abstract val supportForbidAntArmy: Boolean

    /**
     * 是否支持电池管理
     */
    abstract val supportBatteryManage: Boolean

    /**
     * 支持接入电池数量
     */
    abstract val supportBatteryNumber: Int

    /**
     * 远程控制电池设备P2P，0-关闭，1-打开
     */
    abstract val supportBatteryDeviceP2p: Boolean

    /**
     * 非恒定P2P模式（支持远程操作打开设备P2P通道）
     */
    abstract val supportBatteryNonPerOperateP2p: Boolean

    /**
     * 功能标识DISTAUTHRANDCODE表示设备是否支持通过远程获取鉴权码密码
     */
    abstract val supportRemoteAuthRandCode: Boolean

    /**
     * 是否支持回放带宽自适应
     */
    abstract val supportPlaybackQualityChange: Boolean

    /**
     * APP画中画渲染方式
     */
    abstract val supportPicInPic: Boolean

    /**
     * 设备是否支持加密
     */
    abstract val supportNvrEncrypt: Boolean

    /**
     * 设备是否支持ECDH身份认证
     */
    abstract val supportEcdhV2: String?

    /**
     * 获取CameraParam
     */
    val cameraParams: List<CameraParam>?
        get() = GlobalHolder.convertCamera(getCameraInfos())

    /**
     * 获取转化后通道数量
     *
     */
    val convertedChannelNumber: Int
        get() = if ("IGateWay" == deviceCategory) 2 else if (supportPicInPic) 1 else getChannelNumber()

    /**
     * 是否是电池设备
     */
    val supportBattery: Boolean
        get() = supportBatteryManage || supportBatteryNumber > 0

    /**
     * 外部强制禁用预连接
     */
    protected open val needPreconnectOuter: Boolean = true

    /**
     * 外部强制走VTDU
     */
    protected open val isForceStreamTypeVtduOuter: Boolean = false

    /**
     * 是否需要预连接
     */
    private val needPreconnectInner: Boolean
        get() = !isLocal && resourceType != 10 && convertedChannelNumber > 0 && isOnline && !supportBatteryNonPerOperateP2p && !isForceStreamTypeVtdu

    /**
     * Preconnect needs a non-LAN device whose resourceType is not 10, with at least one converted
     * channel, online, without supportBatteryNonPerOperateP2p and not forced to VTDU, and the
     * override must also be true. For example, an online IGateWay device counts as 2 channels, so
     * it passes the channel check even when getChannelNumber returns 0.
     */
    val needPreconnect: Boolean
        get() {
            // Logs a warning on every read while the override is off, even when the inner rule
            // alone would already give false.
            if (!needPreconnectOuter) {
                LogHelper.w("PlayerMW_Pre", "needPreconnectOuter is false")
            }
            return needPreconnectInner && needPreconnectOuter
        }

    /**
     * 是否通过VTM强转VTDU
     */
    private val isForceStreamTypeVtduInner: Boolean
        get() = isExperience || supportBattery && !supportBatteryDeviceP2p

    /**
     * VTDU is forced for experience devices, for battery devices that lack
     * supportBatteryDeviceP2p, or when the override is set; since && binds tighter than ||,
     * isExperience alone suffices. For example, supportBatteryNumber 1 with
     * supportBatteryDeviceP2p false forces VTDU, which in turn makes needPreconnect false.
     */
    val isForceStreamTypeVtdu: Boolean
        get() {
            if (isForceStreamTypeVtduOuter) {
                LogHelper.w("PlayerMW", "isForceStreamTypeVtduOuter is true")
            }
            return isForceStreamTypeVtduInner || isForceStreamTypeVtduOuter
        }

    /**
     * Blocking refresh of P2P data meant for worker threads; it returns a ParamReturn with no
     * result value, so callers check its error field against NO_ERROR.
     */
    @WorkerThread
    abstract fun updateP2pInfoRemote(): ParamReturn<Unit>

    /**
     * Same contract as updateP2pInfoRemote, but refreshes the TTS information.
     */
    @WorkerThread
    abstract fun updateTtsInfoRemote(): ParamReturn<Unit>

    /**
     * Implementations decide how channelNo and isIpChannel map to the NetSDK channel number.
     */
    abstract fun convertNetSDKChannelNo(channelNo: Int, isIpChannel: Boolean): Int

}

/*
 * Implements the library's param types for the example app, answering every query from the
 * AppDevice and AppCamera records or from fixed values. ExampleGlobalParam and ExampleRemoteParam
 * share ExampleApp's device list. ExampleDeviceParam and ExampleCameraParam each wrap one record,
 * and most of their properties are getters that read the record on every access, so a change to a
 * record is seen at the next read. A few setters write values the library hands back (stream type,
 * verify code, P2P servers) into the record. The two converters at the end create these wrappers,
 * while ExampleLocalRemoteParam and ExampleConfigParam return constants.
 */
package com.cydalin.example

import com.cydalin.param.CameraParam
import com.cydalin.param.ConfigParam
import com.cydalin.param.DeviceParam
import com.cydalin.param.GlobalParam
import com.cydalin.param.LocalRemoteParam
import com.cydalin.param.ParamReturn
import com.cydalin.param.RemoteParam
import com.cydalin.param.ServerArea
import com.cydalin.param.converter.ParamConverter
import com.cydalin.param.model.DomainIpPortInfo
import com.cydalin.param.model.PlayConvertStreamParam
import com.cydalin.param.model.PlayGrayConfig
import com.cydalin.param.model.PlayKmsInfo
import com.cydalin.param.model.PlayP2pConfigInfo
import com.cydalin.param.model.PlayP2pInfo
import com.cydalin.param.model.PlayP2pSecret
import com.cydalin.param.model.PlaySystemConfig
import com.cydalin.param.model.PlayVtmInfo
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger

/*
 * What an app hands the library: its params, each answering from the plain data the app holds
 * (AppDevice/AppCamera and a few fixed values), and the converters from its own records.
 * Every address is loopback; nothing here reaches an outside host.
 */

/** The app's account and its device list. The logs the library reports are kept for a look. */
class ExampleGlobalParam(
    private val devices: List<AppDevice>,
    override val appFilePath: String,
    override val sessionId: String? = "example-session",
) : GlobalParam() {
    // EU: the CN area would make the library look up the public IP and ISP on outside hosts
    override val serverArea = ServerArea.EU
    override val clientType = 3
    override val userId: String? = "example-user"
    override val hardwareCode = "example-hardware-code"
    override val lifecycleId = "example-lifecycle"

    /**
     * A synchronized list, so appends from several threads keep it intact; both log callbacks add
     * each array element as its own entry.
     */
    val reportedLogs: MutableList<String> = Collections.synchronizedList(mutableListOf())
    /**
     * Running total of the flow values passed to onTrafficStatistics.
     */
    val trafficBytes = AtomicInteger()

    /**
     * Returns the AppDevice record itself, not a param, or null for an unknown serial; the first
     * match wins if serials repeat.
     */
    override fun getDeviceInfo(deviceSerial: String): Any? = devices.find { it.serial == deviceSerial }

    /**
     * A limit of zero or below means all devices: with one device, limit 0 and limit 5 both give a
     * one-element list, a fresh copy on each call.
     */
    override fun getAllDevice(limit: Int): MutableList<Any>? =
        devices.take(if (limit > 0) limit else devices.size).toMutableList()

    override fun onTrafficStatistics(flow: Long) {
        trafficBytes.addAndGet(flow.toInt())
    }

    override fun onReportLog(log: Array<out String>) {
        reportedLogs += log
    }

    override fun onReportGroupLog(log: Array<out String>) {
        reportedLogs += log
    }
}

/** The app's server calls, answered from what the app holds. */
class ExampleRemoteParam(private val devices: List<AppDevice>) : RemoteParam() {
    /**
     * Shared by all calls, so the numbering continues: getTokenList(2) then getTokenList(3) give
     * tokens 1 to 2, then 3 to 5.
     */
    private val tokenCounter = AtomicInteger()

    /** count distinct tokens, as a token server would issue them */
    override fun getTokenList(count: Int): ParamReturn<List<String>?> =
        ParamReturn(List(count) { "example-token-" + tokenCounter.incrementAndGet() })

    /**
     * A new config on every call, with a secret that expires 30 days (2,592,000 seconds) after the
     * current time in seconds.
     */
    override fun getP2pConfigInfo(): ParamReturn<PlayP2pConfigInfo?> =
        ParamReturn(PlayP2pConfigInfo().apply {
            secret = PlayP2pSecret().apply {
                version = 1
                saltIndex = 3
                expireTime = System.currentTimeMillis() / 1000 + 30 * 24 * 3600L
                // Produces the text "[1,2,3,...,32]".
                data = (1..32).joinToString(",", "[", "]")
            }
        })

    /**
     * Built from serial and channel, e.g. "example-cloud-ticket-EXAMPLE0001-1"; the business type
     * is not used.
     */
    override fun getCloudPlaybackTicket(cloudServerBusinessType: Int, deviceSerial: String, channelNo: Int) =
        ParamReturn<String?>("example-cloud-ticket-$deviceSerial-$channelNo")

    override fun getLeaveMessageUploadTicket(deviceSerial: String, channelNo: Int) =
        ParamReturn<String?>("example-message-ticket-$deviceSerial-$channelNo")

    /**
     * Each requested type becomes a key, and types missing from grayValues map to null, so
     * requesting 69 and 5 gives {69: config with "4", 5: null}.
     */
    override fun getGrayConfig(vararg grayTypes: Int): ParamReturn<MutableMap<Int, PlayGrayConfig?>?> =
        ParamReturn(grayTypes.associateWith { type -> grayValues[type]?.let { PlayGrayConfig(type, it) } }.toMutableMap())

    /**
     * Answers with success for any device and channel.
     */
    override fun checkSharePermission(deviceSerial: String, channelNo: Int) = ParamReturn(Unit)

    /**
     * Hands back the plain verify code, not the checksum; null when the serial is unknown or no
     * code is set.
     */
    override fun getDeviceEncryptKey(deviceSerial: String, channelNo: Int) =
        ParamReturn<String?>(devices.find { it.serial == deviceSerial }?.verifyCode)

    companion object {
        /** the app's gray switches: 8/19/3203 proxy switches, 69 punch threads, 3201 timeouts */
        val grayValues = mapOf(
            8 to "0",
            19 to "0",
            69 to "4",
            3201 to """{"casclient":"5000","streamclient":"10000","cydalin":"15000","playermidware":{"allDeviceLimit":10}}""",
            3203 to "0",
        )
    }
}

/** The app's local server settings: STUN and talk servers, all on loopback. */
class ExampleLocalRemoteParam : LocalRemoteParam() {
    /**
     * Builds a new config on each call; every value is a constant.
     */
    override fun getSystemConfig(): ParamReturn<PlaySystemConfig?> = ParamReturn(PlaySystemConfig().apply {
        stun1Addr = "127.0.0.1"
        stun1Port = 6002
        stun2Addr = "127.0.0.1"
        stun2Port = 6003
        ttsAddr = "127.0.0.1"
        ttsPort = 8550
        p2pCheckInterval = 180
        sysConf = "0|0|0|0|0|0|300"
    })
}

/**
 * Flags the library reads; each constructor default can be overridden per instance, e.g.
 * ExampleConfigParam(debug = true).
 */
class ExampleConfigParam(
    override val saveRawPlayStream: Boolean = false,
    override val saveRawTalkStream: Boolean = false,
    override val log: Boolean = true,
    override val xlog: Boolean = false,
    override val debug: Boolean = false,
    override val ecdh: Boolean = true,
) : ConfigParam

/** One of the app's devices as the library sees it: a cloud device, reached by P2P or relay. */
class ExampleDeviceParam(val device: AppDevice) : DeviceParam() {
    /**
     * Properties with a getter read the AppDevice at each access; those without one are fixed when
     * the param is created.
     */
    override val deviceSerial get() = device.serial
    override val isLocal get() = device.local
    override val resourceType = 0
    override val deviceCategory = "Normal"
    override val superDeviceSerial: String? = null
    override val superChannelNo: Int? = null
    override val netType = 1
    /**
     * The single address field serves as both the public and the LAN address, and the local ports
     * below reuse the same two ports.
     */
    override val deviceIp: String? get() = device.address
    override val model: String? get() = device.model
    override val deviceLocalIp: String? get() = device.address
    override val cmdPort get() = device.cmdPort
    override val localCmdPort get() = device.cmdPort
    override val streamPort get() = device.streamPort
    override val localStreamPort get() = device.streamPort
    override val casIp: String? get() = device.casAddress
    override val casPort get() = device.casPort
    /**
     * Encryption is reported exactly when the record holds a checksum; for the sample device that
     * is md5(md5("ABCDEF")), computed once when the AppDevice was built.
     */
    override val isEncrypt get() = device.verifyChecksum != null
    override val encryptPwd: String? get() = device.verifyChecksum
    /**
     * The channel count is the number of cameras on the record.
     */
    override fun getChannelNumber() = device.cameras.size
    /**
     * A new PlayKmsInfo on each read, built from the record's link key.
     */
    override val p2pKms: PlayKmsInfo? get() = PlayKmsInfo(device.p2pLinkKey, 1)
    override var p2pInfos: List<PlayP2pInfo>?
        get() = device.p2pServers.map { PlayP2pInfo(it.first, it.second) }
        set(value) {
            // Writes the library's list back into the record; a null list stores an empty list,
            // and later reads return the new servers.
            device.p2pServers = value.orEmpty().map { (it.ip ?: "") to it.port }
        }
    /**
     * The talk address serves as both domain and IP.
     */
    override val ttsInfo: DomainIpPortInfo? get() = DomainIpPortInfo(device.talkAddress, device.talkAddress, device.talkPort)
    override val isOnline get() = device.online
    override val isStandBy get() = device.standBy
    override val isBlackList get() = device.blackList
    override val isSleep get() = device.sleep
    override val isPrivacy get() = device.privacy
    override val isShared = false
    override val isExperience = false
    override fun setNetSDKLoginId(loginId: Int) {}

    /** the verify code: the library writes it back once a typed code passed the check */
    override var streamPassword: String?
        get() = device.verifyCode
        set(value) {
            // Only verifyCode changes; verifyChecksum keeps the value computed at construction, so
            // isEncrypt and encryptPwd read as before.
            device.verifyCode = value
        }
    override val batteryKeepStreamTime get() = device.batteryKeepStreamTime
    override val batteryPlaybackKeepStream = false
    override val batteryKeepStreamCountDownTime get() = device.batteryKeepStreamCountDown
    /**
     * A new list of the AppCamera records, so changes the library makes to it leave device.cameras
     * as it was.
     */
    override fun getCameraInfos(): MutableList<Any>? = device.cameras.toMutableList()

    /** a cloud device: no LAN NetSDK login (-1), the library plays it through the stream SDK */
    override fun loginNetSDK(checkLastLoginStatus: Boolean) = -1
    override fun logoutNetSDK() {}
    override val supportP2p = true
    override val supportP2pV3 = true
    override val supportP2pV3Sec = false
    override val supportP2pV3Playback = true
    override val supportP2pV3Talk = true
    override val directPlaybackEndFlag = 1
    override val supportNatPass = 1
    override val supportTalk = 1
    override val supportNewTalk = true
    override val supportQosTalkVersion = 0
    override val supportDirectReverse = false
    override val supportSignalAsyn = 1
    override val supportForbidAntArmy = false
    /**
     * True only for a battery device: a keep-stream time of 0 gives false, and 60 gives true.
     */
    override val supportBatteryManage get() = device.batteryKeepStreamTime > 0
    override val supportBatteryNumber = 0
    override val supportBatteryDeviceP2p = false
    override val supportBatteryNonPerOperateP2p = false
    override val supportRemoteAuthRandCode = false
    override val supportPlaybackQualityChange = true
    override val supportPicInPic = false
    override val supportNvrEncrypt = false
    override val supportEcdhV2: String? = "1,2"

    // the app already holds these; a real app would ask its server again here
    override fun updateP2pInfoRemote() = ParamReturn(Unit)
    override fun updateTtsInfoRemote() = ParamReturn(Unit)
    /**
     * Channel numbers pass through unchanged, whether or not isIpChannel is set.
     */
    override fun convertNetSDKChannelNo(channelNo: Int, isIpChannel: Boolean) = channelNo
}

class ExampleCameraParam(val camera: AppCamera) : CameraParam() {
    override val deviceSerial get() = camera.serial
    override val channelNo get() = camera.channel
    override val channelIndex: String? get() = camera.channel.toString()
    override val videoLevel = 2
    /**
     * The library's stream type changes are stored on the AppCamera, so switching to 1 (main
     * stream) also holds for later params built from the same record.
     */
    override var streamType: Int
        get() = camera.streamType
        set(value) {
            camera.streamType = value
        }
    override val streamBizUrl: String? = null
    override val vtmInfo: PlayVtmInfo?
        get() = PlayVtmInfo().apply {
            domain = camera.vtmAddress
            port = camera.vtmPort
            time = System.currentTimeMillis()
        }
    override val qosTalkInfo: DomainIpPortInfo?
        get() = DomainIpPortInfo(camera.qosTalkAddress, camera.qosTalkAddress, camera.qosTalkPort)
    /**
     * Share flags and permissions come from the record, so setting shared = true with
     * livePermission = false is seen at the next read.
     */
    override val isShared get() = camera.shared
    override val isShareInTime get() = camera.inShareTime
    override val isShow = true
    override val isOnline get() = camera.online
    override val convertStreamParam: PlayConvertStreamParam? = null
    override val sharedLivePlayPermission get() = camera.livePermission
    override val sharedPlaybackPermission get() = camera.playbackPermission
    override val sharedIntercomPermission = true
    /**
     * Returns success without changing anything.
     */
    override fun updateVtmInfoRemote() = ParamReturn(Unit)
}

/** The converters the app registers: its records in, the library's params out. */
val deviceConverter = ParamConverter<AppDevice, DeviceParam> { ExampleDeviceParam(it) }
/**
 * Each conversion wraps the record in a new param object that reads it live.
 */
val cameraConverter = ParamConverter<AppCamera, CameraParam> { ExampleCameraParam(it) }

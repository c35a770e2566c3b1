/*
 * Builds the parameter objects handed to the native streaming SDK before a stream starts: a
 * preconnect InitParam, an InitParam for device camera streams, one for cloud playback, and a
 * DownloadCloudParam for leave-message files. The three InitParam builders copy session, lifecycle
 * id, hardware code and client type from the global params, then fill in device, camera and server
 * fields and set bits in iStreamInhibit. judgeP2pV3 both decides whether P2P version 3 is used and
 * writes the P2P key and server list into the InitParam it is given, so it must be called with the
 * object that is returned. Cloud and leave-message tickets share GlobalHolder.cloudPlaybackTickets
 * as a cache, and refreshes of P2P or VTM info may run on GlobalHolder.remoteScope without
 * blocking the caller.
 */
package com.cydalin.common

import android.util.Base64

import com.ez.jna.EZStreamSDKJNA
import com.ez.stream.DownloadCloudParam
import com.ez.stream.EZP2PServerInfo
import com.ez.stream.InitParam
import com.cydalin.data.datasource.DeviceCameraRepository
import com.cydalin.data.datasource.UserRepository
import com.cydalin.error.PlayerException
import com.cydalin.param.CameraParam
import com.cydalin.param.DeviceParam
import com.cydalin.param.GlobalParam
import com.cydalin.param.ParamReturn
import com.cydalin.param.RemoteParam
import com.cydalin.param.ServerArea
import com.cydalin.param.model.CloudPlaybackFile
import com.cydalin.param.model.GrayConfigType
import com.cydalin.param.model.PlayP2pInfo
import com.cydalin.preconnect.PreconnectConst
import com.cydalin.stream.source.LeaveMessagePlaybackSource
import com.cydalin.stream.source.internal.CloudPlaybackSource
import com.cydalin.stream.source.internal.DeviceCameraSource
import com.cydalin.utils.DnsUtils
import com.cydalin.utils.Utils

import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.launch

internal object InitParamCreator {

    /**
     * Read once when the object is first used, so a later reassignment of GlobalHolder.globalParam
     * would not be seen here; changes made inside the same instance are seen.
     */
    private val globalParam: GlobalParam = GlobalHolder.globalParam

    private val remoteParam: RemoteParam = GlobalHolder.remoteParam

    /**
     * Returns null only when the SDK has no cached CAS info for the device, the P2P version is
     * below 3 and the user is not logged in; in every other case it returns a filled InitParam
     * built without any stream source.
     */
    fun createPreconnect(device: DeviceParam, camera: CameraParam?): InitParam? {
        LogHelper.d("") {
            "createPreconnect begin ${device.deviceSerial}"
        }
        val initParam = InitParam()
        // Passes -1 as the stream source so neither the playback nor the talk check in judgeP2pV3
        // can reject it; a true result also leaves the key and server list filled in initParam.
        val judgeP2pV3 = judgeP2pV3(device, initParam, -1)
        initParam.iP2PVersion = if (judgeP2pV3) {
            3
        } else if (device.supportP2p) {
            2
        } else {
            0
        }
        // Assigned rather than OR-ed, so this is the first bit set on the new object; with no P2P
        // on a mobile network the next step adds 8, giving 12.
        if (initParam.iP2PVersion == 0) {
            initParam.iStreamInhibit = 4
        }
        // Reverse direct is started only for devices that support it and only off mobile networks;
        // otherwise bit 8 is added instead.
        if (device.supportDirectReverse && !NetworkHelper.instance.isMobile()) {
            StreamClientManager.startReverseDirect()
        } else {
            initParam.iStreamInhibit = initParam.iStreamInhibit or 0x8
        }
        // Cached CAS info is pushed into the SDK cache before the stream starts, and having it
        // lets preconnect go ahead even when the user is not logged in.
        val localCachedInfo = DeviceCameraRepository.getCasDeviceInfo(device.deviceSerial).local()
        if (null != localCachedInfo) {
            LogHelper.d("") {
                "cachedOperationCode ${device.deviceSerial}"
            }
            EZStreamSDKJNA.sEZStreamSDKJNA
                .ezstream_updateDevInfoToCache(
                    device.deviceSerial,
                    localCachedInfo.toEZDevInfoByReference()
                )
        } else if (initParam.iP2PVersion < 3) {
            // 无缓存设备信息且未登录时不做预连接
            if (!GlobalHolder.isLogin!!) {
                return null
            }
        }
        // sessionid为空时填写NULL
        initParam.szClientSession = globalParam.sessionId?.takeIf {
            it.isNotEmpty()
        } ?: "NULL"

        initParam.szCasServerIP = DnsUtils.getIp(device.casIp)
        initParam.iCasServerPort = device.casPort
        initParam.szLid = globalParam.lifecycleId

        // STUN address and port come from the system config once it is loaded; otherwise port 6002
        // is used.
        val systemConfig = GlobalHolder.getSystemConfig()
        if (systemConfig != null) {
            initParam.szStunIP = systemConfig.stun1Addr
            initParam.iStunPort = systemConfig.stun1Port
        } else {
            initParam.szStunIP =
                if (globalParam.serverArea == ServerArea.CN) "" else ""
            initParam.iStunPort = 6002
        }
        initParam.szHardwareCode = globalParam.hardwareCode
        initParam.szDevIP = device.deviceIp
        initParam.szDevLocalIP = device.deviceLocalIp
        initParam.iDevCmdPort = device.cmdPort
        initParam.iDevCmdLocalPort = device.localCmdPort
        // Clamps the stream type to 1..2: a camera type of 0 becomes 1, 5 becomes 2, and a null
        // camera gives 1.
        initParam.iStreamType =
            min(max(camera?.streamType ?: 1, 1), 2)
        initParam.iChannelNumber = camera?.channelNo ?: 1
        initParam.szDevSerial = device.deviceSerial
        initParam.iClnType = globalParam.clientType
        initParam.iSupportNAT34 = device.supportNatPass
        initParam.iChannelCount = device.convertedChannelNumber
        initParam.szUserID = globalParam.userId
        initParam.iShared = if (device.isShared) 1 else 0
        initParam.iInternetType = NetworkHelper.instance.casNetType

        // 调试模式下按配置禁用指定的取流方式
        val configParam = GlobalHolder.configParam
        val disableStreamType = camera?.disableStreamType
        // Applies only in debug mode. Values 1, 2, 3 and 6 OR in bits 4, 1, 2 and 8, value 8
        // clears iNeedProxy, and any other value is ignored; for example [1, 3] adds 6. Repeated
        // values change nothing because OR is idempotent.
        if (configParam != null && configParam.debug && disableStreamType != null) {
            disableStreamType.forEach {
                when (it) {
                    1 -> {
                        initParam.iStreamInhibit =
                            initParam.iStreamInhibit or 4
                    }
                    2 -> {
                        initParam.iStreamInhibit =
                            initParam.iStreamInhibit or 1
                    }
                    3 -> {
                        initParam.iStreamInhibit =
                            initParam.iStreamInhibit or 2
                    }
                    6 -> {
                        initParam.iStreamInhibit =
                            initParam.iStreamInhibit or 8
                    }
                    8 -> {
                        initParam.iNeedProxy = 0
                    }
                }
            }
        }
        LogHelper.d("") {
            "createPreconnect finish $initParam ${device.deviceSerial}"
        }
        return initParam
    }

    /**
     * iStreamInhibit starts from one of four cases: a local device gets 31; a forced VTDU stream
     * on a device whose resourceType is not 10 gets 15; stream sources 0, 2, 8, 5 and 6 get the
     * P2P-dependent value below; every other source gets 0. The debug overrides at the end apply
     * on top of all four.
     */
    fun createDeviceCamera(source: DeviceCameraSource): InitParam {
        val device = source.deviceParam
        val camera = source.cameraParam
        val streamSource = source.streamSource
        LogHelper.d("PlayerMW_Stream") {
            "createDeviceCamera begin ${device.deviceSerial}-${camera.channelNo}"
        }
        val initParam = InitParam()
        if (!device.isLocal) {
            try {
                // Blocks on the gray config fetch for the CN area only; a PlayerException is
                // logged and swallowed, so building the parameters goes on without it.
                if (GlobalHolder.globalParam.serverArea == ServerArea.CN) {
                    UserRepository.getGrayConfig(
                        GrayConfigType.ANT_ARMY_PROXY,
                        GrayConfigType.ANT_ARMY_UNENCRYPTED,
                        GrayConfigType.ANT_ARMY_BUSINESS_PROXY
                    ).get()
                }
            } catch (e: PlayerException) {
                LogHelper.e("PlayerMW_Stream", "errorCode:${e.errorCode}", e)
            }
        }
        if (device.isLocal) {
            initParam.iStreamInhibit = 31
            LogHelper.d("PlayerMW_Stream") {
                "${device.deviceSerial}-${camera.channelNo} createDeviceCamera local"
            }
        } else {
            if (device.resourceType != 10
                && (device.isForceStreamTypeVtdu || camera.isForceStreamTypeVtdu)
            ) {
                initParam.iStreamInhibit = 15
                LogHelper.d("PlayerMW_Stream") {
                    "${device.deviceSerial}-${camera.channelNo} createDeviceCamera isForceStreamTypeVtdu"
                }
            } else {
                if (streamSource == 0 ||
                    streamSource == 2 ||
                    streamSource == 8 ||
                    streamSource == 5 ||
                    streamSource == 6
                ) {
                    // Source 0 starts from 0 and the other four sources start with bit 8 already
                    // set.
                    val vtDu = if (streamSource == 2 ||
                        streamSource == 8 ||
                        streamSource == 5 ||
                        streamSource == 6
                    ) {
                        8
                    } else {
                        0
                    }
                    initParam.iStreamInhibit = vtDu
                    val iP2PVersion = if (judgeP2pV3(device, initParam, streamSource)) {
                        3
                    } else if (device.supportP2p) {
                        2
                    } else {
                        0
                    }
                    initParam.iP2PVersion = iP2PVersion
                    // Bit 4 is added when there is no P2P at all, or when sources 2, 8, 6 or 5
                    // only reach version 2. For example, source 2 on a device with supportP2p but
                    // no V3 gets 8 | 4 = 12.
                    if (initParam.iP2PVersion == 0 ||
                        ((streamSource == 2 ||
                                streamSource == 8 ||
                                streamSource == 6 ||
                                streamSource == 5) &&
                                initParam.iP2PVersion == 2)
                    ) {
                        initParam.iStreamInhibit =
                            initParam.iStreamInhibit or 4
                    }

                    // The playback end flag is copied for sources 2, 8 and 5 but not for 6.
                    if ((streamSource == 2
                                || streamSource == 8
                                || streamSource == 5)
                        ) {
                        initParam.iSupportPlayBackEndFlag = device.directPlaybackEndFlag
                    }

                    if (device.supportDirectReverse && !NetworkHelper.instance.isMobile()) {
                        StreamClientManager.startReverseDirect()
                    } else {
                        initParam.iStreamInhibit = initParam.iStreamInhibit or 8
                    }
                } else {
                    // For these sources judgeP2pV3 is never called, so iP2PVersion, the P2P key
                    // and the server list keep the InitParam defaults.
                    initParam.iStreamInhibit = 0
                }
            }
        }

        // sessionid为空时填写NULL
        initParam.szClientSession = globalParam.sessionId?.takeIf {
            it.isNotEmpty()
        } ?: "NULL"
        initParam.szLid = globalParam.lifecycleId

        //默认超时时间30000ms
        initParam.iStreamTimeOut = 30000

        // Read once and used only to pick iSmallStream below.
        val currentNetworkInfo = NetworkHelper.instance.current
        if (!device.isLocal) {
            initParam.szCasServerIP = DnsUtils.getIp(device.casIp)
            initParam.iCasServerPort = device.casPort

            val systemConfig = GlobalHolder.getSystemConfig()
            if (systemConfig != null) {
                initParam.szStunIP = systemConfig.stun1Addr
                initParam.iStunPort = systemConfig.stun1Port
                // The P2P check interval falls back to 180 when no system config is loaded.
                initParam.iCheckInterval = systemConfig.p2pCheckInterval
            } else {
                initParam.szStunIP =
                    if (globalParam.serverArea == ServerArea.CN) "" else ""
                initParam.iStunPort = 6002
                initParam.iCheckInterval = 180
            }
            // getAntArmyProxy yields 0, 1 or 2; the debug option 8 near the end can still reset
            // this to 0.
            initParam.iNeedProxy = getAntArmyProxy(device, camera)
            initParam.iSupportNAT34 = device.supportNatPass
            initParam.iShared = if (camera.isShared) 1 else 0

            initParam.iDevSupportAsyn = device.supportSignalAsyn

            // On a mobile network a mobile type below 4 requests the small stream, and 4 or above
            // sets 0; off mobile the field keeps its default.
            if (currentNetworkInfo.isMobile()) {
                initParam.iSmallStream =
                    if (NetworkHelper.getMobileType(currentNetworkInfo.subType) < 4) {
                        1
                    } else {
                        0
                    }
            }
            val localCachedInfo = DeviceCameraRepository.getCasDeviceInfo(device.deviceSerial).local()
            if (localCachedInfo != null) {
                LogHelper.d("PlayerMW_Stream") {
                    "cachedOperationCode ${device.deviceSerial}-${camera.channelNo}"
                }
                EZStreamSDKJNA.sEZStreamSDKJNA
                    .ezstream_updateDevInfoToCache(
                        device.deviceSerial,
                        localCachedInfo.toEZDevInfoByReference()
                    )
            }
            // Must run before the VTM fields are read, because a synchronous refresh inside it
            // replaces camera.vtmInfo with newer data.
            checkVtmInfo(device, camera)
            initParam.iVtmPort = camera.vtmInfo?.port ?: 0
            // With no VTM info the port is 0 and the address is empty, and iIPV6 is then derived
            // from that empty address.
            initParam.szVtmIP = DnsUtils.getIp(camera.vtmInfo?.domain).orEmpty()
            initParam.iIPV6 = if (Utils.isIpV6(initParam.szVtmIP)) 1 else 0

            val vtduVerifyPublicKey = camera.vtmInfo?.publicKey
            val configParam = GlobalHolder.configParam
            // Link encryption v2 needs all of these: ecdh enabled in the config, a VTM public key,
            // and the device's comma list supportEcdhV2 containing "1" for source 0 or "2" for
            // sources 2 and 8. For example, "1,2" with source 8 enables it, while "1" with source
            // 8 does not.
            if (configParam != null && configParam.ecdh) {
                if (vtduVerifyPublicKey != null) {
                    val supportEcdhV2 = device.supportEcdhV2?.split(",")
                    if ((streamSource == 0 && supportEcdhV2?.contains(
                            "1"
                        ) == true
                                ) || (
                                (streamSource == 2 || streamSource == 8) && supportEcdhV2?.contains(
                            "2"
                        ) == true
                                )
                    ) {
                        // The Base64-decoded key goes into the key array InitParam already holds
                        // through Utils.copyByteArray, instead of replacing that array.
                        val keyArray = Base64.decode(vtduVerifyPublicKey.key, Base64.DEFAULT)
                        val vtduServerPublicKey = initParam.vtduServerPublicKey
                        Utils.copyByteArray(keyArray, vtduServerPublicKey)
                        initParam.vtduServerKeyVersion = vtduVerifyPublicKey.version
                        initParam.iLinkEncryptV2 = 1
                    }
                }
            }

            initParam.iDevCmdPort = device.cmdPort
            initParam.iDevCmdLocalPort = device.localCmdPort
            initParam.iDevStreamPort = device.streamPort
            initParam.iDevStreamLocalPort = device.localStreamPort
            initParam.szExtensionParas = camera.streamBizUrl
            // Both battery flags are required; with only one of them the field keeps its default.
            if (device.supportBattery && device.supportBatteryNonPerOperateP2p) {
                initParam.iPreOpWhileStream = 1
            }

            // resourceType 10 is the same value that keeps a device out of the forced VTDU branch
            // above, and here it also passes the super device serial.
            if (device.resourceType == 10) {
                initParam.szSuperDeviceSerial = device.superDeviceSerial
            }
        }
        initParam.szHardwareCode = globalParam.hardwareCode
        initParam.szDevIP = device.deviceIp
        initParam.szDevLocalIP = device.deviceLocalIp

        val playExtraInfo = source.playExtraInfo
        // For sources 2 and 8 the stream type is clamped only on remote devices that support
        // playback quality change, and is 1 otherwise; source 0 is always clamped, and all other
        // sources get 1. playExtraInfo's type wins over the camera's, so a null extra with camera
        // type 3 gives 2.
        initParam.iStreamType = if (streamSource == 2 ||
            streamSource == 8
        ) {
            if (device.isLocal) {
                1
            } else if (device.supportPlaybackQualityChange) {
                min(
                    max(playExtraInfo?.streamType ?: camera.streamType, 1),
                    2
                )
            } else {
                1
            }
        } else if (streamSource == 0) {
            min(
                max(playExtraInfo?.streamType ?: camera.streamType, 1),
                2
            )
        } else {
            1
        }

        // Uses the fixed channel 65535 instead of the camera's own channel when
        // isHikEntranceGuardCalling is true.
        initParam.iChannelNumber =
            if (playExtraInfo?.isHikEntranceGuardCalling == true) {
                65535
            } else {
                camera.channelNo
            }
        initParam.szChnlIndex = camera.channelIndex
        initParam.szDevSerial = device.deviceSerial
        initParam.szChnlSerial = camera.deviceSerial
        initParam.iClnType = globalParam.clientType
        initParam.iChannelCount = device.convertedChannelNumber
        initParam.szUserID = globalParam.userId
        initParam.iStreamSource = streamSource
        initParam.iInternetType = NetworkHelper.instance.casNetType
        initParam.iP2PSPS = PreconnectConst.SCENE_STREAMING

        // 调试模式下按配置禁用指定的取流方式
        val configParam = GlobalHolder.configParam
        val disableStreamType = camera.disableStreamType
        // Runs last so it can override the value from getAntArmyProxy. On a local device the value
        // 31 already holds bits 1, 2, 4 and 8, so there only option 8 changes anything.
        if (configParam != null && configParam.debug && disableStreamType != null) {
            disableStreamType.forEach {
                when (it) {
                    1 -> {
                        initParam.iStreamInhibit =
                            initParam.iStreamInhibit or 4
                    }
                    2 -> {
                        initParam.iStreamInhibit =
                            initParam.iStreamInhibit or 1
                    }
                    3 -> {
                        initParam.iStreamInhibit =
                            initParam.iStreamInhibit or 2
                    }
                    6 -> {
                        initParam.iStreamInhibit =
                            initParam.iStreamInhibit or 8
                    }
                    8 -> {
                        initParam.iNeedProxy = 0
                    }
                }
            }
        }

        LogHelper.d("PlayerMW_Stream") {
            "createDeviceCamera finish $initParam ${device.deviceSerial}-${camera.channelNo}"
        }
        return initParam
    }

    /**
     * Cloud playback always has inhibit 0 and stream type 1. The ticket is read from the shared
     * cache and, on a miss, fetched synchronously from remoteParam. A failed fetch leaves the
     * ticket null, and that null is still assigned to szTicketToken.
     */
    fun createCloud(source: CloudPlaybackSource<*>, cloudFile: CloudPlaybackFile): InitParam {
        LogHelper.d("PlayerMW_Stream") {
            "createCloud begin ${source.deviceSerial}-${source.channelNo}"
        }
        val initParam = InitParam()
        initParam.szClientSession = globalParam.sessionId?.takeIf {
            it.isNotEmpty()
        } ?: "NULL"
        initParam.szLid = globalParam.lifecycleId
        initParam.iStreamInhibit = 0
        initParam.szHardwareCode = globalParam.hardwareCode
        initParam.iStreamSource = source.streamSource
        initParam.iStreamType = 1
        initParam.iChannelNumber = source.channelNo
        initParam.szDevSerial = source.deviceSerial
        initParam.iClnType = globalParam.clientType
        // Business code 0 keys the ticket per device and channel, such as "Storage-SN-1", while
        // any other code uses the business type's toString, so one ticket is shared by all devices
        // of that type.
        val ticketKey = if (source.cloudBusinessType.code == 0) {
            "Storage-${source.deviceSerial}-${source.channelNo}"
        } else {
            source.cloudBusinessType.toString()
        }
        var ticket = GlobalHolder.cloudPlaybackTickets.get(ticketKey)
        if (ticket == null) {
            val ticketResult = remoteParam.getCloudPlaybackTicket(
                source.cloudBusinessType.code,
                source.deviceSerial,
                source.channelNo
            )
            if (ticketResult.error == ParamReturn.NO_ERROR) {
                ticket = ticketResult.result
            } else {
                LogHelper.e("PlayerMW_Stream", "getCloudPlaybackTicket errorCode:${ticketResult.error}")
            }
            // Only non-empty tickets are cached, so a failed or empty result is fetched again on
            // the next call.
            if (!ticket.isNullOrEmpty()) {
                GlobalHolder.cloudPlaybackTickets[ticketKey] = ticket
            }
        }
        // Type 0 maps to 2 when source.filter is set and to 1 otherwise; any other type is passed
        // through unchanged.
        initParam.iBusType = if (source.cloudBusinessType.type == 0) {
            if (source.filter) {
                2
            } else {
                1
            }
        } else {
            source.cloudBusinessType.type
        }
        initParam.szTicketToken = ticket
        initParam.iStorageVersion = cloudFile.storageVersion
        initParam.iVideoType = cloudFile.videoType
        cloudFile.url?.takeIf {
            it.isNotEmpty()
        }?.apply {
            // Expects exactly one colon, as in "host:8554", which gives the resolved host and port
            // 8554. A missing port or more than one colon leaves both fields unset, and a port
            // that is not a number becomes 0.
            val serverAddress = split(':')
            if (serverAddress.size == 2) {
                initParam.szCloudServerIP = DnsUtils.getIp(serverAddress[0])
                initParam.iCloudServerPort = serverAddress[1].toIntOrNull() ?: 0
            }
        }
        LogHelper.d("PlayerMW_Stream") {
            "createCloud finish $initParam ${source.deviceSerial}-${source.channelNo}"
        }
        return initParam
    }

    /**
     * Fills a fixed download request for one leave-message file, with front type 2, stream type 0
     * and camera "serial_channel". Its ticket comes from the upload-ticket call and is cached
     * under a "LeaveMessage-" key, which keeps it apart from the cloud playback keys in the same
     * map.
     */
    fun createLeaveMessage(source: LeaveMessagePlaybackSource): DownloadCloudParam {
        val downloadCloudParam = DownloadCloudParam()
        downloadCloudParam.szAuthorization = ""
        downloadCloudParam.szFileID = source.fileId
        downloadCloudParam.iFrontType = 2
        downloadCloudParam.szBeginTime = ""
        downloadCloudParam.szEndTime = ""
        downloadCloudParam.szCamera =
            "${source.deviceSerial}_${source.channelNo}"
        downloadCloudParam.szClientSession = ""
        downloadCloudParam.iFileType = source.fileType
        downloadCloudParam.iStreamType = 0

        val ticketKey =
            "LeaveMessage-${source.deviceSerial}-${source.channelNo}"
        var ticket = GlobalHolder.cloudPlaybackTickets[ticketKey]
        if (ticket == null) {
            val ticketResult = remoteParam.getLeaveMessageUploadTicket(
                source.deviceSerial,
                source.channelNo
            )
            if (ticketResult.error == ParamReturn.NO_ERROR) {
                ticket = ticketResult.result
            } else {
                LogHelper.e("PlayerMW_Stream", "getLeaveMessageUploadTicket errorCode:${ticketResult.error}")
            }
            // As in createCloud, only non-empty tickets are cached, and a failed fetch still
            // assigns a null token.
            if (!ticket.isNullOrEmpty()) {
                GlobalHolder.cloudPlaybackTickets[ticketKey] = ticket
            }
        }
        downloadCloudParam.szTicketToken = ticket
        source.cloudUrl?.takeIf {
            it.isNotEmpty()
        }?.apply {
            // The server address is split on ':' and used only when exactly two parts result.
            val serverAddress = split(':')
            if (serverAddress.size == 2) {
                downloadCloudParam.szServerIP = DnsUtils.getIp(serverAddress[0])
                downloadCloudParam.iServerPort = serverAddress[1].toInt()
            }
        }
        downloadCloudParam.iStreamTimeOut = 10_000
        return downloadCloudParam
    }

    /**
     * Checks run in order and return at the first failure: the playback or talk capability for the
     * given source, the P2P key when supportP2pV3Sec is set, support for either V3 flag, SDK P2P
     * config, and a non-empty server list. The key version and key bytes can already be written to
     * initParam before a later check returns false.
     */
    private fun judgeP2pV3(
        device: DeviceParam,
        initParam: InitParam,
        streamSource: Int
    ): Boolean {
        //是否支持回放Talk互联码
        if ((streamSource == 2 ||
                    streamSource == 8 ||
                    streamSource == 5) &&
            !device.supportP2pV3Playback
        ) {
            return false
        }
        if (streamSource == 6 &&
            !device.supportP2pV3Talk
        ) {
            return false
        }
        if (device.supportP2pV3Sec) {
            device.p2pKms?.let {
                initParam.usP2PKeyVer = it.version
                // The secret key string's bytes are used as the link key; a null or empty key
                // makes the whole check false.
                val keyBytes = it.secretKey?.takeUnless { it.isEmpty() }?.toByteArray()
                    ?: return false
                Utils.copyByteArray(keyBytes, initParam.szP2PLinkKey)
            } ?: return false
        }
        if (!device.supportP2pV3Sec && !device.supportP2pV3) {
            return false
        }
        if (!StreamClientManager.setP2PConfigInfo()) {
            return false
        }
        // With no server list, a logged-in user triggers a background refresh that returns
        // immediately, so this call still returns false and only a later call can see the new
        // servers.
        val serverInfos = convertP2PServerInfo(device.p2pInfos)
        if (serverInfos == null) {
            if (GlobalHolder.isLogin == true) {
                //获取P2P服务器
                GlobalHolder.remoteScope.launch {
                    val updateP2pInfo = device.updateP2pInfoRemote()
                    if (updateP2pInfo.error != ParamReturn.NO_ERROR) {
                        LogHelper.e("", "updateP2pInfo errorCode:${updateP2pInfo.error}")
                    }
                }
            }
            return false
        }
        initParam.p2pServerList = serverInfos
        return true
    }

    /**
     * Acts only on non-experience devices whose VTM info is marked as backup. If the info is older
     * than 30 * Const.MINUTE it is refreshed synchronously and blocks the caller. If it is older
     * than 10 * Const.MINUTE it is refreshed in the background, and the current stream uses the
     * old info. Failed refreshes are only logged.
     */
    private fun checkVtmInfo(deviceInfo: DeviceParam, camera: CameraParam) {
        //检测VTM信息
        if (!deviceInfo.isExperience && camera.vtmInfo?.isBackup == true) {
            //vtm信息过期则同步获取更新
            if (System.currentTimeMillis() - camera.vtmInfo!!.time > 30 * Const.MINUTE) {
                val vtmResult = camera.updateVtmInfoRemote()
                if (vtmResult.error != ParamReturn.NO_ERROR) {
                    LogHelper.e("PlayerMW_Stream", "updateVtmInfo errorCode:${vtmResult.error}")
                }
            } else if (System.currentTimeMillis() - camera.vtmInfo!!.time > 10 * Const.MINUTE) {
                //vtm信息快过期则异步获取更新
                GlobalHolder.remoteScope.launch {
                    val vtmResult = camera.updateVtmInfoRemote()
                    if (vtmResult.error != ParamReturn.NO_ERROR) {
                        LogHelper.e("PlayerMW_Stream", "updateVtmInfo errorCode:${vtmResult.error}")
                    }
                }
            }
        }
    }

    /**
     * Returns null for a null or empty list so judgeP2pV3 can treat that as no servers; otherwise
     * the IP and port of each entry are copied in the same order.
     */
    private fun convertP2PServerInfo(p2pInfos: List<PlayP2pInfo>?): Array<EZP2PServerInfo>? {
        if (p2pInfos.isNullOrEmpty()) {
            LogHelper.d("PlayerMW_Stream") {
                "convertP2PServerInfo empty"
            }
            return null
        }
        return Array(p2pInfos.size) { EZP2PServerInfo() }.apply {
            p2pInfos.forEachIndexed { index, playP2pInfo ->
                this[index].szP2PServerIp = playP2pInfo.ip
                this[index].iP2PServerPort = playP2pInfo.port
            }
        }
    }

    /**
     * Returns 0 unless the ANT_ARMY_PROXY gray value is 1, and also for forced VTDU cameras,
     * devices with supportForbidAntArmy and battery devices. Encrypted devices then get 1.
     * Unencrypted ones get 1 when ANT_ARMY_UNENCRYPTED is 1, 2 when ANT_ARMY_BUSINESS_PROXY is 1,
     * and 0 otherwise.
     */
    private fun getAntArmyProxy(deviceParam: DeviceParam, cameraParam: CameraParam): Int {
        val antArmyProxy = GrayConfigType.ANT_ARMY_PROXY.get()
        if (antArmyProxy != 1) {
            return 0
        }
        if (cameraParam.isForceStreamTypeVtdu ||
            deviceParam.supportForbidAntArmy ||
            deviceParam.supportBattery
        ) {
            return 0
        }
        if (deviceParam.isEncrypt) {
            return 1
        }
        val antArmyUnencrypted = GrayConfigType.ANT_ARMY_UNENCRYPTED.get()
        return if (antArmyUnencrypted == 1) {
            1
        } else {
            val antArmyBusinessProxy = GrayConfigType.ANT_ARMY_BUSINESS_PROXY.get()
            if (antArmyBusinessProxy == 1) {
                2
            } else {
                0
            }
        }
    }
}

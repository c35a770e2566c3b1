/*
 * Runs live playback for a device camera and records statistics about it in an
 * AppLivePlayMasterEvent. start stamps the user's start time, then startInternal stops with an
 * error code if the network is down or the device status check fails; otherwise it fills the event
 * with device, channel, network and token details before calling the base start.
 * checkPlaySecretKey sets inSecretKey and inChecksum, and createInitParam copies the checksum into
 * the InitParam. A companion counter, shared by every instance, changes whenever ezMediaPlayer is
 * assigned and is logged as pw.
 */
package com.cydalin.stream.core

import com.ez.player.EZMediaPlayer
import com.ez.stream.InitParam
import com.cydalin.common.InitParamCreator
import com.cydalin.common.LogHelper
import com.cydalin.common.NetworkHelper
import com.cydalin.common.StreamClientManager
import com.cydalin.error.ErrorCode
import com.cydalin.log.sdk.AppLivePlayMasterEvent
import com.cydalin.param.ParamReturn
import com.cydalin.param.ServerArea
import com.cydalin.stream.StreamConst
import com.cydalin.stream.context.LivePlayContext
import com.cydalin.stream.context.YsLivePlayContext
import com.cydalin.stream.source.LivePlaySource

class LivePlayCore(override val source: LivePlaySource) : PlayCore(source) {
    companion object {
        private var playCount = 0
    }

    override val masterEvent = AppLivePlayMasterEvent()
    override fun start() {
        masterEvent.userStartTime = System.currentTimeMillis()
        super.start()
    }

    override fun startInternal() {
        // no network available
        if (!NetworkHelper.instance.isAvailable()) {
            stop(ErrorCode.EZ_ERROR_MIDWARE_NETWORK)
            return
        }
        // A non-null result is an array whose first two entries go to stop; returning here skips
        // all event setup and the base start.
        source.checkDeviceCameraStatus()?.apply {
            stop(this[0], this[1])
            return
        }
        (streamContext as? LivePlayContext)?.apply {
            masterEvent.pm = playWindowMode
        }
        (streamContext as? YsLivePlayContext)?.apply {
            masterEvent.v5Real = if (v5Real) 1 else 0
        }
        // deviceParam and cameraParam are asserted non-null here and throw if they are not loaded.
        masterEvent.dnt = deviceParam!!.netType
        masterEvent.sn = deviceSerial
        masterEvent.cn = channelNo
        masterEvent.vl = cameraParam!!.videoLevel
        masterEvent.setNetworkInfo()
        // 1 when the stream client manager still has at least one token left, otherwise 0.
        masterEvent.isTokenIn = if (StreamClientManager.ezStreamClientManager.leftTokenCount > 0) 1 else 0
        super.startInternal()
        // Read only after the base start; if initParam is still null, the main stream type is
        // recorded.
        masterEvent.streamType = initParam?.iStreamType ?: StreamConst.MAIN_STREAM_TYPE
        masterEvent.pw = playCount
    }

    /**
     * An unencrypted device with no bSecretKey uses its stored password and checksum without a
     * check. Otherwise checkSecretKey gets encryptPwd and two candidates: bSecretKey or the stored
     * password, then a remote key for shared cameras. A null result makes this return false.
     */
    override fun checkPlaySecretKey(): Boolean {
        if (!deviceParam!!.isEncrypt && bSecretKey.isNullOrEmpty()) {
            inSecretKey = deviceParam?.streamPassword
            inChecksum = deviceParam?.encryptPwd
            return true
        }
        //验签
        inSecretKey = (checkSecretKey(
            deviceParam!!.encryptPwd,
            object : SecretKeyWrapper({ if (bSecretKey.isNullOrEmpty()) deviceParam?.streamPassword else bSecretKey }) {
                override fun onCheckPass() {
                    // Writes back only a key that came from bSecretKey; the other case already
                    // read streamPassword.
                    if (!bSecretKey.isNullOrEmpty()) {
                        deviceParam?.streamPassword = secretKeyForCheck
                    }
                }
            }, object : SecretKeyWrapper(getter@{
                //设备).分享权限). 分享秘钥 授权码跟内部秘钥公用同一个字段"streamPassword",代表秘钥
                if (!cameraParam!!.isShared) {
                    return@getter null
                }
                // The remote key is fetched only in the CN server area on devices with
                // supportRemoteAuthRandCode; otherwise this candidate is null.
                if (deviceParam!!.supportRemoteAuthRandCode && globalParam.serverArea == ServerArea.CN) {
                    val errorInfo = remoteParam.getDeviceEncryptKey(deviceSerial, channelNo)
                    // On NO_ERROR, result holds the key.
                    if (errorInfo.error == ParamReturn.NO_ERROR) {
                        errorInfo.result
                    } else {
                        LogHelper.e(
                            "PlayerMW_Stream",
                            "getDeviceEncryptKey errorCode:" + errorInfo.error
                        )
                        null
                    }
                } else null
            }) {
                override fun onCheckPass() {
                    // Unlike the first candidate, this one always stores the checked key as the
                    // device's streamPassword.
                    deviceParam?.streamPassword = secretKeyForCheck
                }
            }
        ) ?: return false).secretKeyForCheck
        inChecksum = deviceParam!!.encryptPwd
        return true
    }

    override fun createInitParam(): InitParam {
        return InitParamCreator.createDeviceCamera(source).also {
            // NetSDK fields are set only when the login id is non-negative. Local devices keep
            // channelNo; others convert it using isIPChannel.
            if (netSDKLoginId > -1) {
                it.iNetSDKUserId = netSDKLoginId
                it.iNetSDKChannelNumber =
                    if (deviceParam!!.isLocal) channelNo else deviceParam!!.convertNetSDKChannelNo(
                        channelNo,
                        isIPChannel
                    )
            }
            // Uses the checksum that checkPlaySecretKey stored in inChecksum.
            it.szPermanetkey = inChecksum
        }
    }

    override fun stopInternal(byUser: Boolean) {
        // Set before the base stop runs.
        masterEvent.isUserExit = if (byUser) 1 else 0
        super.stopInternal(byUser)
    }

    override var ezMediaPlayer: EZMediaPlayer?
        get() = super.ezMediaPlayer
        set(value) {
            super.ezMediaPlayer = value
            if (value != null) {
                playCount++
            } else {
                playCount--
            }
        }
}

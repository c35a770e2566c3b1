/*
 * Downloads a recorded time range from a device camera into a local file. startInternal runs
 * checks in order (network, device status, login, a non-empty time range, the secret key, the
 * parent directory) and stops with a specific code at the first failure. It then builds an
 * EzDownloader that writes to filePath plus ".tmp" and sets the status to Doing when start returns
 * 0. The downloader's info and error callbacks go to handleInfo and handleError. The listener
 * added in init reacts to DOWNLOAD_SUCCESS by converting the temp file into filePath. stopInternal
 * releases the downloader and deletes the temp file.
 */
package com.cydalin.stream.core

import stream.sdk.download.EzDownloader

import com.ez.player.EZMediaPlayer
import com.cydalin.common.GlobalHolder
import com.cydalin.common.InitParamCreator
import com.cydalin.common.LogHelper
import com.cydalin.common.NetworkHelper
import com.cydalin.common.StreamClientManager
import com.cydalin.common.StreamLimitHelper
import com.cydalin.error.ErrorCode
import com.cydalin.log.sdk.StreamMasterEvent
import com.cydalin.param.DeviceParam
import com.cydalin.stream.StreamStatus
import com.cydalin.stream.source.LocalDownloadSource
import com.cydalin.utils.CasUtils
import com.cydalin.utils.TransformUtils
import com.cydalin.utils.Utils

class LocalDownloadCore(private val source: LocalDownloadSource) : StreamCore(source) {
    /**
     * When set, initSdkObject sends the request to this device's serial and channel instead of the
     * camera's own.
     */
    private var subDeviceParam: DeviceParam? = source.subDeviceParam
    /**
     * No master event is kept for downloads.
     */
    override val masterEvent: StreamMasterEvent? = null
    private var ezDownloader: EzDownloader? = null

    init {
        addInternalListener(object : InternalListener {
            override fun onInfo(info: EZMediaPlayer.MediaInfo) {
                when (info) {
                    EZMediaPlayer.MediaInfo.DOWNLOAD_SUCCESS -> {
                        // A success that arrives after a stop is ignored, so no conversion runs.
                        if (isStop) {
                            return
                        }
                        // The conversion runs on playExecutor, reading the ".tmp" file the
                        // downloader wrote and producing filePath with inSecretKey.
                        playExecutor.execute {
                            //需要执行格式转换操作
                            if (TransformUtils.trans(
                                    source.transFormat,
                                    "${source.filePath}.tmp",
                                    source.filePath,
                                    inSecretKey,
                                    true
                                )
                            ) {
                                complete()
                            } else {
                                // The partial output is removed before stopping; stopInternal then
                                // deletes the temp file.
                                Utils.deleteFile(source.filePath)
                                stop(ErrorCode.EZ_ERROR_MIDWARE_IO)
                            }
                        }
                    }

                    else -> {}
                }
            }
        })
    }

    /**
     * Returning null means no stream limit applies to downloads.
     */
    override fun checkStreamLimit(): StreamLimitHelper.StreamLimitInfo? {
        return null
    }

    private fun initSdkObject() {
        val initParam = InitParamCreator.createDeviceCamera(source)
        subDeviceParam?.apply {
            initParam.szChnlSerial = deviceSerial
            // The sub device's superChannelNo is preferred; if it is null, this core's channelNo
            // is used.
            initParam.iChannelNumber = superChannelNo ?: this@LocalDownloadCore.channelNo
        }
        initParam.szStartTime = CasUtils.convertCasTime(source.startTime)
        initParam.szStopTime = CasUtils.convertCasTime(source.stopTime)
        // This output path must match the path the conversion reads.
        ezDownloader = EzDownloader(
            StreamClientManager.ezStreamClientManager,
            initParam,
            source.filePath + ".tmp"
        )
        ezDownloader?.apply {
            setDownloadListener(object : EzDownloader.DownloadListener {
                override fun onInfo(mediaInfo: EZMediaPlayer.MediaInfo) {
                    handleInfo(mediaInfo)
                }

                override fun onError(
                    mediaError: EZMediaPlayer.MediaError,
                    detailErrorCode: Int
                ) {
                    // Only detailErrorCode is passed on; mediaError is not used.
                    handleError(detailErrorCode)
                }

            })
        }
    }

    override fun startInternal() {
        // no network available
        if (!NetworkHelper.instance.isAvailable()) {
            stop(ErrorCode.EZ_ERROR_MIDWARE_NETWORK)
            return
        }
        source.checkDeviceCameraStatus()?.apply {
            stop(this[0], this[1])
            return
        }
        //检查token
        if (!GlobalHolder.isLogin!!) {
            stop(ErrorCode.EZ_ERROR_MIDWARE_STATUS)
            return
        }
        //check 开始时间和结束时间不能相同
        if (source.startTime == source.stopTime) {
            stop(ErrorCode.EZ_ERROR_MIDWARE_NO_RECORD)
            return
        }
        if (isStop) {
            return
        }
        //检查秘钥
        val targetDeviceParam =
            if (subDeviceParam != null && !deviceParam!!.supportNvrEncrypt) subDeviceParam else deviceParam
        // The check runs only for encrypted devices or when a key was supplied; otherwise
        // inSecretKey is null and the conversion gets no key.
        if (targetDeviceParam?.isEncrypt == true || !bSecretKey.isNullOrEmpty()) {
            val secretKeyForCheck = checkSecretKey(
                targetDeviceParam?.encryptPwd,
                object : SecretKeyWrapper({ if (bSecretKey.isNullOrEmpty()) targetDeviceParam?.streamPassword else bSecretKey }) {
                    override fun onCheckPass() {
                        if (!bSecretKey.isNullOrEmpty()) {
                            targetDeviceParam?.streamPassword = secretKeyForCheck
                        }
                    }
                }
            )
            if (secretKeyForCheck == null) {
                handleError(ErrorCode.EZ_ERROR_SECRET_KEY)
                return
            }
            inSecretKey = secretKeyForCheck.secretKeyForCheck
        } else {
            inSecretKey = null
        }
        // 检查父级目录是否存在
        if (!Utils.createParentDirectory(source.filePath)) {
            stop(ErrorCode.EZ_ERROR_MIDWARE_IO)
            return
        }
        // bSecretKey is cleared once used, so a later start falls back to the stored
        // streamPassword.
        bSecretKey = null
        super.startInternal()
        initSdkObject()
        // The stop flag is checked again because the base start and the downloader setup come
        // between.
        if (isStop) {
            return
        }
        val start = ezDownloader?.start() ?: 0
        LogHelper.d("PlayerMW_Stream") { "ezDownloader start finish ${deviceSerial}-${channelNo} result:$start" }
        // 0 means the download started; any other value goes to handleError as an error code.
        if (start == 0) {
            status = StreamStatus.Doing
        } else {
            handleError(start)
        }
    }

    override fun stopInternal(byUser: Boolean) {
        // The base stop runs first, then the downloader is stopped, released and dropped. Every
        // stop also deletes the temp file.
        super.stopInternal(byUser)
        ezDownloader?.stop()
        ezDownloader?.release()
        ezDownloader = null
        Utils.deleteFile("${source.filePath}.tmp")
    }
}

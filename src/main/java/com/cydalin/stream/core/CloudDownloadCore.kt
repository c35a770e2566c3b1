/*
 * Downloads a cloud-recorded file through a CAS stream client by writing the received chunks into
 * a ".tmp" file beside the target path, then converting that file into the final one when the
 * stream reports completion. startInternal checks the network, the login, the cloud file's url and
 * any secret key, and creates the parent directory. It then builds the client with initSdkObject
 * and starts the download with the values from createParam. Every data callback posts its work to
 * playExecutor, so opening, appending, closing and converting the temp file all happen inside
 * those tasks. Progress reaches the listener through the downloadSize setter, and stopping
 * releases the client and closes any open stream.
 */
package com.cydalin.stream.core

import com.ez.stream.DownloadCloudParam
import com.ez.stream.EZStreamCallback
import com.ez.stream.EZStreamClient
import com.cydalin.common.GlobalHolder
import com.cydalin.common.LogHelper
import com.cydalin.common.NetworkHelper
import com.cydalin.common.StreamClientManager
import com.cydalin.error.ErrorCode
import com.cydalin.log.sdk.StreamMasterEvent
import com.cydalin.param.model.CloudBusinessType
import com.cydalin.stream.StreamStatus
import com.cydalin.stream.listener.CloudDownloadListenerWrapper
import com.cydalin.stream.source.CloudSpaceDownloadSource
import com.cydalin.stream.source.CloudStorageDownloadSource
import com.cydalin.stream.source.internal.CloudDownloadSource
import com.cydalin.utils.CasUtils
import com.cydalin.utils.DnsUtils
import com.cydalin.utils.TransformUtils
import com.cydalin.utils.Utils

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

/**
 * The source supplies the cloud file details, the target filePath, the transFormat and the
 * optional password getter and setter used during key checking.
 */
class CloudDownloadCore(
    private val source: CloudDownloadSource
) : StreamCore(source) {
    override val listenerWrapper = CloudDownloadListenerWrapper()

    override val masterEvent: StreamMasterEvent? = null

    /**
     * Set by initSdkObject and cleared by stopInternal; fileOutputStream is non-null only from the
     * first chunk until completion or stop.
     */
    private var ezStreamClient: EZStreamClient? = null
    private var fileOutputStream: OutputStream? = null
    /**
     * The listener hears only real changes: chunks of 100 and then 50 bytes report 100 and then
     * 150, while resetting an already-zero counter reports nothing.
     */
    private var downloadSize: Long = 0L
        set(value) {
            if (field != value) {
                field = value
                listenerWrapper.onDownloadProgress(value)
            }
        }

    /**
     * Each call creates a fresh CAS client; message 1 sends its result code to handleError, and
     * other messages and all statistics are ignored.
     */
    private fun initSdkObject() {
        ezStreamClient = StreamClientManager.ezStreamClientManager
            .createCASClient().apply {
                setCallback(object : EZStreamCallback {
                    override fun onMessageCallBack(msg: Int, result: Int) {
                        when (msg) {
                            1 -> handleError(result)
                            else -> {}
                        }
                    }

                    override fun onStatisticsCallBack(statisticsType: Int, statistics: String?) {
                    }

                    override fun onDataCallBack(
                        dataType: Int,
                        data: ByteArray?,
                        len: Int
                    ) {
                        LogHelper.d("PlayerMW_Stream", "onDataCallBack dataType:$dataType")
                        // Callbacks that arrive after a stop are dropped before they are posted,
                        // but a task that is already queued does not check isStop again.
                        if (isStop) return
                        playExecutor.execute {
                            LogHelper.d("PlayerMW_Stream", "onDataCallBack handle dataType:$dataType")
                            when (dataType) {
                                // first chunk: (re)open the temporary file
                                1 -> {
                                    // An empty first chunk is treated as an IO failure, since
                                    // there is nothing to start the file with.
                                    if (len == 0) {
                                        stop(ErrorCode.EZ_ERROR_MIDWARE_IO)
                                        return@execute
                                    }
                                    // The counter and any earlier stream are reset, so a repeated
                                    // first chunk starts the file over; FileOutputStream truncates
                                    // an existing ".tmp" file.
                                    downloadSize = 0L
                                    fileOutputStream?.let {
                                        try {
                                            it.close()
                                        } catch (_: IOException) {
                                        }
                                        fileOutputStream = null
                                    }
                                    try {
                                        fileOutputStream =
                                            BufferedOutputStream(FileOutputStream(File(source.filePath + ".tmp")))
                                        fileOutputStream?.write(data!!, 0, len)
                                        downloadSize = downloadSize + len
                                    } catch (e: IOException) {
                                        LogHelper.w("PlayerMW_Stream", e)
                                        stop(ErrorCode.EZ_ERROR_MIDWARE_IO)
                                    }
                                }

                                // following chunks: append to the temporary file
                                2 -> {
                                    // Later chunks are dropped silently when no stream is open,
                                    // for example after the first chunk failed to open the file.
                                    if (len == 0 || fileOutputStream == null) return@execute
                                    try {
                                        fileOutputStream?.write(data!!, 0, len)
                                        downloadSize = downloadSize + len
                                    } catch (e: IOException) {
                                        LogHelper.w("PlayerMW_Stream", e)
                                        stop(ErrorCode.EZ_ERROR_MIDWARE_IO)
                                    }
                                }

                                // download finished: close and convert the temporary file
                                100 -> {
                                    fileOutputStream?.let {
                                        try {
                                            it.flush()
                                            it.close()
                                        } catch (e: IOException) {
                                            // A failed flush leaves the file short: nothing is
                                            // converted.
                                            LogHelper.w("PlayerMW_Stream", e)
                                            stop(ErrorCode.EZ_ERROR_MIDWARE_IO)
                                            return@execute
                                        }
                                        fileOutputStream = null
                                    }
                                    // The temp file is converted into filePath with inSecretKey as
                                    // resolved in startInternal; only a true result completes the
                                    // download, and anything else stops it with an IO error.
                                    if (TransformUtils.trans(
                                            source.transFormat,
                                            source.filePath + ".tmp",
                                            source.filePath, inSecretKey, true
                                        )
                                    ) {
                                        complete()
                                    } else {
                                        stop(ErrorCode.EZ_ERROR_MIDWARE_IO)
                                    }
                                }

                                else -> {}
                            }
                        }
                    }
                })
            }
    }

    /**
     * Builds the cloud download request from the source's cloud file; only DayReview space sources
     * change the play type, bus type and speed from their defaults.
     */
    private fun createParam(): DownloadCloudParam {
        val param = DownloadCloudParam()
        param.iFileType = 1
        param.iStreamType = 0
        param.iPlayType =
            if (source is CloudSpaceDownloadSource && source.cloudBusinessType == CloudBusinessType.DayReview) {
                source.cloudBusinessType.type
            } else
                2
        param.szAuthorization = ""
        param.szFileID = source.cloudFile.fileId
        param.iFrontType = 2
        param.iVideoType = source.cloudFile.videoType
        param.iStorageVersion = source.cloudFile.storageVersion
        param.szBeginTime = CasUtils.convertCasTime(source.cloudFile.startTime)
        param.szEndTime = CasUtils.convertCasTime(source.cloudFile.stopTime)
        // The url is used only when it splits into exactly two parts: "host:443" sets szServerIP
        // from DnsUtils.getIp("host") and the port to 443, while other urls leave both unset.
        source.cloudFile.url?.takeIf { it.isNotEmpty() }?.split(':')?.takeIf { it.size == 2 }?.let {
            param.szServerIP = DnsUtils.getIp(it[0])
            param.iServerPort = it[1].toInt()
        }
        param.szCamera = "${deviceSerial}_$channelNo"
        param.szClientSession = "hik\$shipin7#1#USK#" + GlobalHolder.globalParam.sessionId
        param.szTicketToken = ""
        param.iChannelNumber = channelNo
        // Storage sources always use bus type 2; any other source is cast to a space source and
        // sends its business type.
        param.iBusType =
            if (source is CloudStorageDownloadSource) 2 else (source as CloudSpaceDownloadSource).cloudBusinessType.type
        // DayReview gets speed 1 and everything else gets 0.
        param.iPlaySpeed =
            if (source is CloudSpaceDownloadSource && source.cloudBusinessType == CloudBusinessType.DayReview) 1 else 0
        return param
    }

    /**
     * When the status becomes Stop, closing the stream is posted to playExecutor, the same
     * executor that writes the chunks, rather than done on the caller's thread.
     */
    override fun onStatusChange(oldStatus: StreamStatus, newStatus: StreamStatus) {
        super.onStatusChange(oldStatus, newStatus)
        if (newStatus is StreamStatus.Stop) playExecutor.execute {
            fileOutputStream?.let {
                try {
                    it.flush()
                    it.close()
                } catch (_: IOException) {
                }
                fileOutputStream = null
            }
        }
    }


    /**
     * Each failed precondition stops with its own error code before any client is created, so
     * nothing is left to release.
     */
    override fun startInternal() {
        if (!NetworkHelper.instance.isAvailable()) {
            stop(ErrorCode.EZ_ERROR_MIDWARE_NETWORK)
            return
        }
        if (!GlobalHolder.isLogin!!) {
            stop(ErrorCode.EZ_ERROR_MIDWARE_STATUS)
            return
        }
        if (source.cloudFile.url.isNullOrEmpty()) {
            stop(ErrorCode.EZ_ERROR_MIDWARE_NO_CLOUD_DETAIL)
            return
        }
        // A key check runs when the file is encrypted or a key was supplied; the supplied
        // bSecretKey wins, and otherwise the source's getCloudPassword is asked with the checksum.
        if (source.cloudFile.crypt || !bSecretKey.isNullOrEmpty()) {
            val vBackupSecretKey = checkSecretKey(source.cloudFile.checksum,
                object : SecretKeyWrapper({
                    bSecretKey?.takeIf { it.isNotEmpty() }
                        ?: source.getCloudPassword?.invoke(source.cloudFile.checksum.orEmpty())
                }) {
                    override fun onCheckPass() {
                        // Only a freshly supplied key that passes the check is saved back through
                        // setCloudPassword.
                        if (!bSecretKey.isNullOrEmpty()) {
                            source.setCloudPassword?.invoke(secretKeyForCheck!!)
                        }
                    }
                })
            // A failed or missing key ends the start with a secret-key error, and no download is
            // attempted.
            if (vBackupSecretKey == null) {
                handleError(ErrorCode.EZ_ERROR_SECRET_KEY)
                return
            }
            inSecretKey = vBackupSecretKey.secretKeyForCheck
        } else {
            inSecretKey = null
        }
        if (!Utils.createParentDirectory(source.filePath)) {
            stop(ErrorCode.EZ_ERROR_MIDWARE_IO)
            return
        }
        // Clearing the supplied key makes a later start fall back to the password stored through
        // the source.
        bSecretKey = null
        super.startInternal()
        initSdkObject()
        // The stream may have been stopped while the client was being set up; in that case the
        // download is never started.
        if (isStop) return
        val ret = ezStreamClient!!.startDownloadFromCloud(createParam())
        // A return of 0 means the download began; any other code goes to handleError.
        if (ret == 0) {
            status = StreamStatus.Doing
        } else {
            handleError(ret)
        }
    }

    /**
     * The client is stopped and released before the stream is closed, so no further chunks come
     * from it; whichever of this and onStatusChange closes the stream first sets it to null, and
     * the other then skips it.
     */
    override fun stopInternal(byUser: Boolean) {
        super.stopInternal(byUser)
        ezStreamClient?.stopDownloadFromCloud()
        ezStreamClient?.release()
        ezStreamClient = null
        fileOutputStream?.let {
            try {
                it.flush()
                it.close()
            } catch (_: IOException) {
            }
            fileOutputStream = null
        }
    }
}

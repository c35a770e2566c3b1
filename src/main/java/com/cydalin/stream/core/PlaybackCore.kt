/*
 * Drives time-based video playback (device recordings, cloud recordings, local files) on top of
 * PlayCore, turning a start time and the source's file list into player init parameters. Seeks and
 * pause/resume run as BaseCalls on playExecutor. A main-looper handler polls playTime every
 * CHECK_FILE_LIST_INTERVAL while playing, and that getter appends the next batch of files once
 * playback passes continuePlaybackTime. The fields seeking, continuePlayback,
 * continuePlaybackTime, bPlayTime and playbackFile are shared by the seek paths, the player
 * info/error listener and the file-list listener, so a seek sets them before the player is
 * touched. Errors go either to a single cloud-ticket retry or to complete(), which jumps to the
 * next source file before finishing.
 */
package com.cydalin.stream.core

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.ez.player.EZMediaPlayer
import com.ez.stream.InitParam
import com.cydalin.common.GlobalHolder
import com.cydalin.common.InitParamCreator
import com.cydalin.common.LogHelper
import com.cydalin.common.NetworkHelper
import com.cydalin.error.ErrorCode
import com.cydalin.error.NoException
import com.cydalin.error.PlayerException
import com.cydalin.log.sdk.AppPlaybackMasterEvent
import com.cydalin.param.DeviceParam
import com.cydalin.param.ParamReturn
import com.cydalin.param.model.CloudPlaybackFile
import com.cydalin.param.model.PlayCloudSpaceFile
import com.cydalin.param.model.PlaybackFile
import com.cydalin.stream.StreamConst
import com.cydalin.stream.StreamStatus
import com.cydalin.stream.call.BaseCall
import com.cydalin.stream.call.Call
import com.cydalin.stream.call.Callback
import com.cydalin.stream.context.YsPlaybackContext
import com.cydalin.stream.source.LeaveMessagePlaybackSource
import com.cydalin.stream.source.LocalFilePlaybackSource
import com.cydalin.stream.source.internal.CloudPlaybackSource
import com.cydalin.stream.source.internal.DeviceCameraSource
import com.cydalin.stream.source.internal.FilePlaybackSource
import com.cydalin.stream.source.internal.LocalPlaybackSource
import com.cydalin.stream.source.internal.PlaybackExSource
import com.cydalin.stream.source.internal.PlaybackSource
import com.cydalin.stream.source.internal.StopTimeFromSourcePlaybackSource
import com.cydalin.utils.CasUtils
import kotlin.math.abs
import kotlin.math.max
import kotlinx.coroutines.launch

class PlaybackCore(override val source: PlaybackSource) : PlayCore(source) {

    /**
     * Statistics record whose device, network and address fields are filled in startInternal just
     * before the base start runs.
     */
    override val masterEvent = AppPlaybackMasterEvent()

    /**
     * Fixed at construction; it chooses both the pbt statistic and when a non-default rate may be
     * pushed to the player in onStatusChange.
     */
    private val isCloudPlayback = source is CloudPlaybackSource<*>

    /**
     * Allows one cloud-ticket refresh per load: set when a CAS 422 error starts a refresh, and
     * cleared whenever the status becomes Load.
     */
    private var ticketRetry = false

    /**
     * Requested rate, kept even with no player so that createInitParam and onStatusChange can
     * apply it later.
     */
    private var playRate = StreamConst.PLAY_RATE_0

    /**
     * Only set for LocalPlaybackSource; it can replace deviceParam's channel serial, channel
     * number and encryption data.
     */
    private var subDeviceParam: DeviceParam? = null

    /**
     * True from the moment seekInternal stores a target in bPlayTime until START_PLAYING, any
     * status change, or a failed or empty seek clears it. While true, playTime reports bPlayTime
     * and setPlayTime does nothing.
     */
    private var seeking = false

    companion object {

        private const val TAG = "PlayerMW_Stream"

        /**
         * 获取播放时间
         */
        private const val MSG_GET_PLAY_TIME = 1

        /**
         * 30秒检查一次文件列表
         */
        private const val CHECK_FILE_LIST_INTERVAL = 30000L

    }

    /**
     * Runs on the main looper, so the poll and the continuation check it triggers are decoupled
     * from playExecutor.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // The value is read only for its side effect. The playTime getter runs the
            // continuous-playback check and reschedules this message when it fetches; before the
            // trigger it fetches nothing, so the next poll is armed here while playing.
            if (msg.what == MSG_GET_PLAY_TIME) {
                //读取播放时间时会检查是否需要连续播放
                playTime
                // The hasMessages check stops a second timer from being queued when the getter's
                // coroutine has already rescheduled one.
                if (status == StreamStatus.Doing && !hasMessages(MSG_GET_PLAY_TIME)) {
                    sendEmptyMessageDelayed(MSG_GET_PLAY_TIME, CHECK_FILE_LIST_INTERVAL)
                }
            }
        }
    }

    /**
     * Fetches a playback ticket and caches it in GlobalHolder.cloudPlaybackTickets. It yields true
     * only when a new non-empty ticket was stored, and throws PlayerException when the remote call
     * reports an error.
     */
    private fun setTicket(): Call<Boolean, PlayerException> {
        return BaseCall<Boolean, PlayerException> {
            if (source is CloudPlaybackSource<*>) {
                // Business code 0 keys the cache per channel, for example serial S and channel 2
                // give "Storage-S-2"; any other code shares one entry per business type.
                val ticketKey = if (source.cloudBusinessType.code == 0) {
                    "Storage-${source.deviceSerial}-${source.channelNo}"
                } else {
                    source.cloudBusinessType.toString()
                }
                val ticketResult = remoteParam.getCloudPlaybackTicket(
                    source.cloudBusinessType.code, source.deviceSerial, source.channelNo
                )
                // A null or empty ticket returns false without throwing.
                if (ticketResult.error == ParamReturn.NO_ERROR) {
                    val ticket = ticketResult.result
                    if (!ticket.isNullOrEmpty()) {
                        GlobalHolder.cloudPlaybackTickets[ticketKey] = ticket
                        return@BaseCall true
                    }
                } else {
                    throw PlayerException(ticketResult.error)
                }
            } else if (source is LeaveMessagePlaybackSource) {
                val ticketKey =
                    "LeaveMessage-${source.deviceSerial}-${source.channelNo}"
                // Leave-message tickets are fetched only when none is cached, unlike cloud
                // tickets, which are refetched on every call.
                if (GlobalHolder.cloudPlaybackTickets[ticketKey] == null) {
                    val ticketResult = remoteParam.getLeaveMessageUploadTicket(
                        source.deviceSerial, source.channelNo
                    )
                    if (ticketResult.error == ParamReturn.NO_ERROR) {
                        val ticket = ticketResult.result
                        if (!ticket.isNullOrEmpty()) {
                            GlobalHolder.cloudPlaybackTickets[ticketKey] = ticket
                            return@BaseCall true
                        }
                    } else {
                        throw PlayerException(ticketResult.error)
                    }
                }
            }
            false
        }
    }

    /**
     * Hands more files to a running player so that playback carries on past the current list. It
     * yields false when the stream is inactive, when there is no player, or when the player
     * returns a non-zero code, which is first passed to handleError.
     */
    fun continuePlayback(fileList: List<PlaybackFile>): Call<Boolean, NoException> =
        BaseCall {
            if (isActivating) {
                val errorCode = ezMediaPlayer
                        ?.continuePlayback(convertFileList(fileList))
                when (errorCode) {
                    0 -> {
                        // Sets the next continuation point to the start of the middle new file,
                        // for example index 2 of a 4-file batch. The playTime getter fetches more
                        // once playback passes that time.
                        continuePlaybackTime = fileList[fileList.size / 2].startTime
                        playbackFileList!!.addAll(fileList)
                    }
                    // No player: nothing is appended and no error is raised, and the call yields
                    // false.
                    null -> {
                    }
                    else -> {
                        handleError(errorCode)
                    }
                }
                errorCode == 0
            } else {
                false
            }
        }

    /**
     * Guards against a second concurrent fetch from the playTime getter; it is cleared by the
     * continuation call's callbacks or when no usable files come back.
     */
    private var continuePlayback = false

    /**
     * Tolerance used when a CAS 355/356/357 error is treated as reaching the end. With a cloud
     * stopTime of 100000, a bPlayTime of 99700 (difference 300, under 500) completes; a device
     * source accepts differences under 10000.
     */
    private val stopTimeOffset: Int
        get() = when (source) {
            is CloudPlaybackSource<*> -> 500
            else -> 10 * 1000
        }

    /**
     * Wiring done at construction: the sub-device is captured, a file-list listener reacts to
     * removed files, and an internal listener handles player info and errors.
     */
    init {
        if (source is LocalPlaybackSource) {
            subDeviceParam = source.subDeviceParam
        }
        // The listener is attached to the source's shared file list and detached again in
        // release().
        if (source is PlaybackExSource<*>) {
            val playbackExSource = source as PlaybackExSource<*>
            with(playbackExSource.fileList as PlaybackExSource.FileList<PlaybackFile>) {
                fileListListener = object : PlaybackExSource.FileListListener {
                    override fun onAdd(elements: Collection<PlaybackFile>, frontEnd: Boolean) {
                        //do nothing
                    }

                    // Refreshes the position through the base getter first so that playbackFile is
                    // current. The removed file counts as the playing one by fileId for
                    // cloud-space playback, and otherwise by equal start and stop times.
                    override fun onRemove(elements: Collection<PlaybackFile>) {
                        //刷新一次播放时间
                        super@PlaybackCore.playTime
                        //当前播放的文件被干掉了
                        val removedFile = if (isCloudSpacePlayback()) {
                            elements.firstOrNull {
                                (it as PlayCloudSpaceFile).fileId == (playbackFile as PlayCloudSpaceFile?)?.fileId
                            }
                        } else {
                            elements.firstOrNull {
                                playbackFile != null && it.startTime == playbackFile!!.startTime
                                        && it.stopTime == playbackFile!!.stopTime
                            }
                        }
                        if (removedFile != null) {
                            // One past the current file's position in the list; when that runs
                            // past the end, there is no next file.
                            val index = indexOf(playbackFile) + 1
                            val next = if (index < size) {
                                get(index)
                            } else {
                                null
                            }
                            if (next != null) {
                                // Stopped: the next file only becomes the start point. Paused: it
                                // becomes the resume target that resume() seeks to. Playing: it is
                                // sought to at once.
                                if (status is StreamStatus.Stop) {
                                    bPlayTime = next.startTime
                                    playbackFile = next
                                } else if (status is StreamStatus.Pause) {
                                    (status as StreamStatus.Pause).resumeTime = next.startTime
                                    (status as StreamStatus.Pause).playbackFile = next
                                } else {
                                    if (isCloudSpacePlayback()) {
                                        seek(next as PlayCloudSpaceFile, next.startTime)
                                    } else {
                                        seek(next.startTime)
                                    }
                                }
                            } else {
                                // With no file left, a stopped stream is re-marked as Stop(-1) and
                                // an active one completes.
                                if (status is StreamStatus.Stop) {
                                    status = StreamStatus.Stop(-1)
                                } else {
                                    complete()
                                }
                            }
                        }
                    }

                }
            }
        }
        // Maps player events onto this core's time tracking and turns end-of-range errors into
        // completion.
        addInternalListener(object : StreamCore.InternalListener {
            override fun onInfo(info: EZMediaPlayer.MediaInfo) {
                when (info) {
                    EZMediaPlayer.MediaInfo.MEDIA_INFO_VIDEO_SIZE_CHANGED,
                    -> setPlayTime()
                    EZMediaPlayer.MediaInfo.MEDIA_INFO_PLAY_PREPARED -> {
                        // Sources that take their stop time from the file learn it when the player
                        // is prepared, for example a fileTime of 120 gives 120000.
                        if (source is StopTimeFromSourcePlaybackSource) {
                            source.stopTime = ezMediaPlayer!!.fileTime * 1000L
                        }
                    }
                    EZMediaPlayer.MediaInfo.MEDIA_INFO_START_PLAYING -> {
                        seeking = false
                    }
                    else -> {}
                }
            }

            // Returns true only on the paths where this listener started a ticket retry or
            // completed playback; every other code returns false.
            override fun onError(errorCode: Int): Boolean {
                return when (errorCode) {
                    // The first 422 of a load refreshes the ticket asynchronously and passes the
                    // code to ErrorRetryCallback; a second 422 in the same load is not retried.
                    ErrorCode.EZ_ERROR_CAS_422 -> {
                        if (!ticketRetry) {
                            setTicket().async(playExecutor)
                                .execute(ErrorRetryCallback(errorCode))
                            ticketRetry = true
                            true
                        } else {
                            false
                        }
                    }
                    ErrorCode.EZ_ERROR_CAS_355,
                    ErrorCode.EZ_ERROR_CAS_356,
                    ErrorCode.EZ_ERROR_CAS_357,
                    -> {
                        // The position is refreshed before the comparison, so that a stream cut
                        // off near source.stopTime counts as finished rather than failed.
                        setPlayTime()
                        //如果是播放到结尾，会进入这个流程
                        if (abs(source.stopTime - bPlayTime) < stopTimeOffset) {
                            complete()
                            true
                        } else {
                            false
                        }
                    }
                    // This private-stream code always ends playback through complete(), which may
                    // still move on to the next file.
                    ErrorCode.EZ_ERROR_PRIVATE_STREAM_29 -> {
                        complete()
                        true
                    }
                    else -> false
                }
            }
        })

    }

    override fun getPlayRate(): Int {
        return playRate
    }

    /**
     * While seeking it returns the seek target rather than the player position. Each read can also
     * start an asynchronous continuation, which makes it the trigger that the handler poll relies
     * on.
     */
    override val playTime: Long
        get() {
            var playTime: Long
            if (seeking) {
                LogHelper.d(TAG, "playTime from bPlayTime")
                playTime = bPlayTime
            } else {
                LogHelper.d(TAG, "playTime from super.playTime")
                playTime = super.playTime
            }
            LogHelper.d(TAG, "playTime=$playTime")

            // All four conditions must hold. A continuePlaybackTime of 0 turns the check off until
            // a successful seek or continuation sets a new point.
            if (status == StreamStatus.Doing
                && continuePlaybackTime > 0
                && playTime > continuePlaybackTime
                && !continuePlayback
            ) {
                LogHelper.d(TAG, "continuePlayback")
                continuePlayback = true
                GlobalHolder.localScope.launch {
                    // The next batch is requested from the last file already handed to the player.
                    var fileList = getFileList(playbackFileList!!.last())
                    // A cloud batch whose first file differs from referCloudFile in type, storage
                    // version or checksum is dropped, so no file is appended to a stream opened
                    // with other key data.
                    if (source is CloudPlaybackSource<*> && !checkContinuePlayCloudFile(fileList as List<CloudPlaybackFile>?)) {
                        fileList = null
                    }
                    if (!fileList.isNullOrEmpty()) {
                        continuePlayback(fileList).async(playExecutor)
                            .execute(object : Callback<Boolean, NoException>(false) {
                                override fun onResult(result: Boolean) {
                                    continuePlayback = false
                                }

                                override fun onError(error: NoException) {
                                    continuePlayback = false
                                }

                            })
                    } else {
                        // When nothing usable came back, continuation is switched off rather than
                        // retried on every poll.
                        continuePlaybackTime = 0
                        continuePlayback = false
                    }
                    // Re-arms the poll from the coroutine, because the handler's own rescheduling
                    // only happens after a read that fetched nothing.
                    handler.removeMessages(MSG_GET_PLAY_TIME)
                    handler.sendEmptyMessageDelayed(MSG_GET_PLAY_TIME, CHECK_FILE_LIST_INTERVAL)
                }
            }
            return playTime
        }

    /**
     * Skipped while a seek is in flight, so that the base update does not run until the seek
     * settles.
     */
    override fun setPlayTime() {
        if (!seeking) {
            super.setPlayTime()
        }
    }

    /**
     * Clears seeking on every transition, then applies the rate, restores local-file progress and
     * arms the poll on entering Doing; on Load it resets the ticket retry, and on Pause it stops
     * recording.
     */
    override fun onStatusChange(oldStatus: StreamStatus, newStatus: StreamStatus) {
        super.onStatusChange(oldStatus, newStatus)
        seeking = false
        if (newStatus == StreamStatus.Doing) {
            // Cloud playback only gets the rate after coming from Load; other sources get it on
            // any entry into Doing, whenever the stored rate differs from 1.
            if ((oldStatus is StreamStatus.Load || !isCloudPlayback) && getPlayRate() != 1) {
                //如果是云文件播放的话，必须要在准备好了后才能去设置流速
                val setSpeed = BaseCall<Boolean, NoException> {
                    setPlayRateInternal(getPlayRate())
                }
                setSpeed.async(playExecutor).execute(null)
            }
            // A local file restarted from Stop resumes at bPlayTime converted by /1000, for
            // example 65400 gives 65.
            if (oldStatus is StreamStatus.Stop && source is LocalFilePlaybackSource) {
                ezMediaPlayer!!.setPlayProgress((bPlayTime / 1000).toInt())
            }
            // Restarts the poll timer so that exactly one MSG_GET_PLAY_TIME is pending while
            // playing.
            handler.removeMessages(MSG_GET_PLAY_TIME)
            handler.sendEmptyMessageDelayed(MSG_GET_PLAY_TIME, CHECK_FILE_LIST_INTERVAL)
        } else if (newStatus is StreamStatus.Load) {
            ticketRetry = false
        } else if (newStatus is StreamStatus.Pause) {
            stopRecord().async(playExecutor).execute(null)
        }
    }

    /**
     * Ends early when there is no network (except for local files) or when the camera status check
     * returns a code pair; otherwise it fills masterEvent and defers to the base start.
     */
    override fun startInternal() {
        if (source !is LocalFilePlaybackSource && !NetworkHelper.instance.isAvailable()) {
            stop(ErrorCode.EZ_ERROR_MIDWARE_NETWORK)
            return
        }

        // A non-null result is read as two codes, elements 0 and 1, which are passed straight to
        // stop().
        val deviceCameraStatus =
            (source as? DeviceCameraSource)?.checkDeviceCameraStatus()

        if (deviceCameraStatus != null) {
            stop(deviceCameraStatus[0], deviceCameraStatus[1])
            return
        }

        val playbackAddressUrl =
            (streamContext as? YsPlaybackContext)
        if (playbackAddressUrl != null) {
            masterEvent.pbp = playbackAddressUrl.playbackPath
            masterEvent.v5Play = if (playbackAddressUrl.v5Play) 1 else 0
        }

        // Missing device data falls back to a netType of 0, and the playback type is 0 for cloud
        // and 1 otherwise.
        masterEvent.dnt = deviceParam?.netType ?: 0
        masterEvent.sn = deviceSerial
        masterEvent.cn = channelNo
        masterEvent.pbt = if (isCloudPlayback) 0 else 1
        masterEvent.setNetworkInfo()

        super.startInternal()
        // Filled only after the base start has run, from referCloudFile at that point, or 0 when
        // it is null.
        masterEvent.cloudt = referCloudFile?.cloudType ?: 0
    }

    /**
     * Chooses the key and checksum for the stream and stores them in inSecretKey and inChecksum.
     * It returns false only when checkSecretKey returns null. The check runs when the content is
     * marked encrypted or when a key was supplied in bSecretKey.
     */
    override fun checkPlaySecretKey(): Boolean {
        if (source is CloudPlaybackSource<*>) {
            // Cloud: the key supplier prefers bSecretKey and otherwise asks the source's password
            // getter with the file checksum ("" when null). A key that passes and came from
            // bSecretKey is saved through setCloudPassword.
            if (referCloudFile!!.crypt || !bSecretKey.isNullOrEmpty()) {
                val checkResult = checkSecretKey(
                    referCloudFile!!.checksum,
                    object : SecretKeyWrapper({
                        if (!bSecretKey.isNullOrEmpty()) {
                            bSecretKey
                        } else {
                            val passwordGetter =
                                (source as CloudPlaybackSource<*>).getCloudPassword
                            if (passwordGetter != null) {
                                passwordGetter.invoke(referCloudFile!!.checksum ?: "")
                            } else {
                                null
                            }
                        }
                    }) {
                        override fun onCheckPass() {
                            if (!bSecretKey.isNullOrEmpty()) {
                                val passwordSetter =
                                    (source as CloudPlaybackSource<*>).setCloudPassword
                                passwordSetter?.invoke(secretKeyForCheck!!)
                            }
                        }
                    }
                )

                if (checkResult != null) {
                    inSecretKey = checkResult.secretKeyForCheck
                    inChecksum = referCloudFile!!.checksum
                } else {
                    return false
                }
            } else {
                // Unencrypted cloud content clears both values, so no checksum reaches
                // createInitParam.
                inSecretKey = null
                inChecksum = null
            }
        } else if (source is FilePlaybackSource) {
//            文件没有checksum就当作没有加密
            if (!(source as FilePlaybackSource).checksum.isNullOrEmpty() || !bSecretKey.isNullOrEmpty()) {
                // File sources supply only bSecretKey, and on a pass the file's own checksum
                // becomes inChecksum.
                val checkResult = checkSecretKey(
                    (source as FilePlaybackSource).checksum,
                    SecretKeyWrapper({
                        bSecretKey
                    })
                )
                if (checkResult != null) {
                    inSecretKey = checkResult.secretKeyForCheck
                    inChecksum = (source as FilePlaybackSource).checksum
                } else {
                    return false
                }
            } else {
                inSecretKey = null
                inChecksum = null
            }
        } else {
            //当不支持NVR加密时，优先使用子设备的加密密码
            val device = if (subDeviceParam != null) {
                // With a sub-device present, its data is used unless the parent NVR supports NVR
                // encryption itself.
                if (!deviceParam!!.supportNvrEncrypt) {
                    subDeviceParam
                } else {
                    deviceParam
                }
            } else {
                deviceParam
            }
            // Device keys follow the same rule: bSecretKey is preferred over the stored stream
            // password, and a passing entered key is written back to the device's streamPassword.
            if ((device?.isEncrypt == true) || !bSecretKey.isNullOrEmpty()) {
                val checkResult =
                    checkSecretKey(
                        device?.encryptPwd,
                        object : SecretKeyWrapper({
                            if (!bSecretKey.isNullOrEmpty()) {
                                bSecretKey
                            } else {
                                device?.streamPassword
                            }
                        }) {
                            override fun onCheckPass() {
                                if (!bSecretKey.isNullOrEmpty()) {
                                    device?.streamPassword = secretKeyForCheck
                                }
                            }
                        }
                    )
                if (checkResult != null) {
                    inSecretKey = checkResult.secretKeyForCheck
                    inChecksum = device?.encryptPwd
                } else {
                    return false
                }
            } else {
                // Unencrypted devices still pass on any stored password and encryptPwd rather than
                // clearing them.
                inSecretKey = device?.streamPassword
                inChecksum = device?.encryptPwd
            }
        }
        return true
    }

    /**
     * Builds player parameters for device-camera and cloud sources only; any other source throws
     * UnsupportedOperationException. The time range, speed and checksum are set on the result in
     * every case.
     */
    override fun createInitParam(): InitParam {
        LogHelper.d(TAG) { "playback deviceParam ${deviceParam?.deviceSerial} subDeviceParam ${subDeviceParam?.deviceSerial}" }
        val initParam = when (val it = source) {
            is LocalPlaybackSource -> InitParamCreator.createDeviceCamera(it as DeviceCameraSource).apply {
                // A sub-device replaces the channel serial and uses its superChannelNo, falling
                // back to channelNo when that is null.
                subDeviceParam?.let {
                    szChnlSerial = subDeviceParam!!.deviceSerial
                    iChannelNumber = subDeviceParam!!.superChannelNo ?: channelNo
                }
                // A login id above -1 also routes through the network SDK. Remote devices convert
                // the channel number, and local ones use it unchanged.
                if (netSDKLoginId > -1) {
                    iNetSDKUserId = netSDKLoginId
                    iNetSDKChannelNumber = if (deviceParam!!.isLocal) {
                        channelNo
                    } else {
                        deviceParam!!.convertNetSDKChannelNo(channelNo, isIPChannel)
                    }
                }
            }
            is CloudPlaybackSource<*> -> InitParamCreator.createCloud(it, referCloudFile!!)
            else -> throw UnsupportedOperationException()
        }.also {
            // The start comes from bPlayTime, so callers set bPlayTime before start() for the
            // stream to open at the seek target.
            it.szStartTime = CasUtils.convertCasTime(bPlayTime)
            it.szStopTime = CasUtils.convertCasTime(source.stopTime)
            it.iPlaybackSpeed = getPlayRate()
            // Whatever checksum checkPlaySecretKey last stored; it is null for unencrypted cloud
            // and file content.
            it.szPermanetkey = inChecksum
        }
        return initParam
    }


    /**
     * Queued on playExecutor. Pause is set before the position is read and the player paused; a
     * stream still loading is stopped instead.
     */
    override fun pause() {
        BaseCall<Unit, NoException> {
            if (status == StreamStatus.Doing) {
                status = StreamStatus.Pause()
                setPlayTime()
                val errorCode = ezMediaPlayer?.pauseCloudPlayback()
                if (errorCode != null && errorCode != 0) {
                    handleError(errorCode)
                }
            } else if (status is StreamStatus.Load) {
                // A stream still loading cannot be paused, so it is stopped with the same
                // arguments the seek paths use.
                stop(0, 0, true)
            }
        }.async(playExecutor).execute(null)
    }

    /**
     * Queued on playExecutor. A paused stream either resumes in place or seeks to a stored resume
     * point, and a stopped one starts again.
     */
    override fun resume() {
        BaseCall<Unit, NoException> {
            if (status is StreamStatus.Pause) {
                // A positive resumeTime means a new position was chosen while paused (see
                // onRemove), so playback seeks there instead of resuming.
                if ((status as StreamStatus.Pause).resumeTime > 0) {
                    // A cloud-space pause that carries a file seeks inside that file and skips the
                    // generic seek.
                    if (isCloudSpacePlayback() && (status as StreamStatus.Pause).playbackFile != null) {
                        seekInternal(
                            (status as StreamStatus.Pause).playbackFile as PlayCloudSpaceFile,
                            (status as StreamStatus.Pause).resumeTime
                        )
                        return@BaseCall
                    }
                    seekInternal((status as StreamStatus.Pause).resumeTime)
                } else {
                    val errorCode = ezMediaPlayer?.resumeCloudPlayback()
                    if (errorCode != null && errorCode != 0) {
                        handleError(errorCode)
                    }
                }
            } else if (status is StreamStatus.Stop) {
                // A stopped stream restarts from its stored start time.
                start()
            }
        }.async(playExecutor).execute(null)
    }


    /**
     * 按照传入的时间选择文件并跳转
     * @param seekTime Long 时间戳
     */
    override fun seek(seekTime: Long) {
        // The position is refreshed first, because seekInternal compares the target with bPlayTime
        // and with the player position.
        BaseCall<Unit, NoException> {
            setPlayTime()
            seekInternal(seekTime)
        }.async(playExecutor).execute(null)
    }

    /**
     * 直接指定一个文件，跳转到该文件的某个时间
     * @param file PlayCloudSpaceFile 文件对象
     * @param seekTime Long 跳转时间戳
     */
    override fun seek(file: PlayCloudSpaceFile, seekTime: Long) {
        // Same order as the time-only seek, but the target file is fixed, which cloud-space
        // playback needs to tell files apart.
        BaseCall<Unit, NoException> {
            setPlayTime()
            seekInternal(file, seekTime)
        }.async(playExecutor).execute(null)
    }

    /**
     * 获取正在播放的文件
     * @return PlaybackFile 文件对象
     */
    override fun getPlayingFile(): PlaybackFile? {
        // Reads the base getter, avoiding this class's seeking substitution and continuation
        // check, so that playbackFile is refreshed before it is returned; other sources get null.
        return if (source is PlaybackExSource<*>) {
            //这里重新获取一次时间更新时间
            super.playTime
            (playbackFile)
        } else {
            null
        }
    }

    /**
     * Moves playback to seekTime, with a seek inside the running stream where possible and a stop
     * and restart otherwise. Must run on playExecutor; the public seek methods queue it there.
     */
    @Suppress("UNCHECKED_CAST")
    private fun seekInternal(seekTime: Long) {
        val referFile = playbackFile
        // In cloud-space playback, a target inside the current file is handled by the file-based
        // seek.
        if (isCloudSpacePlayback() && referFile != null) {
            if (seekTime >= referFile.startTime && seekTime < referFile.stopTime) {
                seekInternal((referFile as PlayCloudSpaceFile), seekTime)
                return
            }
        }
        LogHelper.d(TAG, "seek time:$seekTime playTime:$bPlayTime")
        // The target is clamped to the source start, for example 3000 becomes 5000 when the source
        // starts at 5000.
        val seekTime = max(seekTime, source.startTime)
        if (isActivating) {
            // Targets within 1000 of the current position only report a finished seek, for example
            // 50000 to 50600.
            if (abs(bPlayTime - seekTime) < 1000) {
                listenerWrapper.onSeekStop(0)
                return
            }
            // With no file list, a file source jumps with setPlayProgress (bPlayTime/1000) and
            // every other source restarts.
            if (playbackFileList.isNullOrEmpty()) {
                if (source is FilePlaybackSource) {
                    bPlayTime = seekTime
                    LogHelper.d(
                        TAG,
                        "setPlayProgress result:" + ezMediaPlayer?.setPlayProgress((bPlayTime / 1000).toInt())
                    )
                } else {
                    stop(0, 0, true)
                    bPlayTime = seekTime
                    start()
                }
                return
            }
            // bPlayTime and seeking are set before the list lookup, so that playTime reports the
            // target while the seek runs.
            bPlayTime = seekTime
            seeking = true
            val filter = (source as PlaybackExSource<*>).filter
            val fileList = getFileList(bPlayTime)
            var listSeek = true
            //没找到，就当作结束处理
            if (fileList.isNullOrEmpty()) {
                // Calls the base complete() so that the next-file jump in this class's complete()
                // is skipped.
                super.complete()
                seeking = false
                return
            }
            // preFile is restored if the player rejects the seek.
            val preFile = playbackFile
            playbackFile = fileList.first()
            // Staying in the same stream needs the same cloud-space file id, and for cloud sources
            // a batch matching referCloudFile; any mismatch takes the restart branch.
            if (isCloudSpacePlayback()) {
                listSeek =
                    (preFile as PlayCloudSpaceFile?)?.fileId == (playbackFile as PlayCloudSpaceFile).fileId
            }
            if (listSeek && source is CloudPlaybackSource<*>) {
                listSeek = checkContinuePlayCloudFile(fileList as List<CloudPlaybackFile>)
            }
            if (listSeek) {
                // Without a player, nothing can be sought, so the stream restarts at the target
                // file.
                if (ezMediaPlayer == null) {
                    stop(0, 0, true)
                    bPlayTime = seekTime
                    playbackFile = fileList.first()
                    start()
                    return
                }
                // A backward seek, one before the player's current position, stops any recording.
                if (bPlayTime < super.playTime) {
                    stopRecord().execute(null)
                }
                // onSeekStart and onSeekStop always come in pairs, and a missing player counts as
                // code 0.
                listenerWrapper.onSeekStart(seekTime)
                LogHelper.d(TAG, "do seek")
                val errorCode = ezMediaPlayer
                    ?.seek(convertFileList(fileList, bPlayTime))
                listenerWrapper.onSeekStop(errorCode ?: 0)
                when (errorCode) {
                    0 -> {
                        LogHelper.d(TAG, "do seek success")
                        // On success the sought list replaces the old one, and a continuation
                        // point is set only when the source filters files.
                        playbackFileList = ArrayList(fileList)
                        continuePlaybackTime =
                            if (filter) fileList[fileList.size / 2].startTime else 0L
                    }
                    // A retry code is met with a full restart at the target.
                    ErrorCode.EZ_ERROR_NEED_RETRY -> {
                        LogHelper.d(TAG, "seek fail errorCode:$errorCode")
                        stop(0, 0, true)
                        bPlayTime = seekTime
                        playbackFile = fileList.first()
                        start()
                        seeking = false
                    }
                    else -> {
                        LogHelper.d(TAG, "seek fail errorCode:$errorCode")
                        // On other failures playbackFile returns to the previous file and seeking
                        // is cleared.
                        playbackFile = preFile
                        seeking = false
                    }
                }

            } else {
                // A seek that cannot be done in-stream restarts the stream at the target time and
                // file.
                stop(0, 0, true)
                bPlayTime = seekTime
                playbackFile = fileList.first()
                start()
            }
        } else if (status is StreamStatus.Stop) {
            // Not yet active: a stopped stream starts at the target, and a loading one is stopped
            // first.
            bPlayTime = seekTime
            start()
        } else if (status is StreamStatus.Load) {
            stop(0, 0, true)
            bPlayTime = seekTime.toLong()
            start()
        }
    }

    /**
     * Cloud-space seek to a given file. Other playback throws UnsupportedOperationException.
     */
    private fun seekInternal(file: PlayCloudSpaceFile, seekTime: Long) {
        if (isCloudSpacePlayback()) {
            // The target is clamped to the file's range, for example 10000–20000 turns 25000 into
            // 20000 and 5000 into 10000.
            val seekTime =
                minOf(
                    max(seekTime, file.startTime), file.stopTime
                )
            if (isActivating) {
                if (abs(bPlayTime - seekTime) < 1000) {
                    listenerWrapper.onSeekStop(0)
                    return
                }

                // With no list yet, the stream restarts at the target file.
                if (playbackFileList.isNullOrEmpty()) {
                    stop(0, 0, true)
                    bPlayTime = seekTime
                    playbackFile = file
                    start()
                    return
                }

                bPlayTime = seekTime
                seeking = true
                val filter = (source as PlaybackExSource<*>).filter
                // A null list means the lookup failed and stops with EZ_ERROR_MIDWARE_NO_RECORD,
                // while an empty list is treated as reaching the end.
                val fileList = getFileList(file, true)
                //文件列表失败
                if (fileList == null) {
                    stop(ErrorCode.EZ_ERROR_MIDWARE_NO_RECORD)
                    seeking = false
                    return
                }
                //没找到，就当作结束处理
                if (fileList.isEmpty()) {
                    super.complete()
                    seeking = false
                    return
                }
                val preFile = playbackFile
                playbackFile = file
                // The same file id plus a batch matching referCloudFile allows an in-stream seek;
                // otherwise the stream restarts.
                if ((preFile as PlayCloudSpaceFile?)?.fileId == (playbackFile as PlayCloudSpaceFile).fileId && checkContinuePlayCloudFile(
                        fileList as List<CloudPlaybackFile>
                    )
                ) {
                    if (ezMediaPlayer == null) {
                        stop(0, 0, true)
                        bPlayTime = seekTime
                        playbackFile = file
                        start()
                        return
                    }
                    // As in the time-based seek, moving backward stops recording.
                    if (bPlayTime < super.playTime) {
                        stopRecord().execute(null)
                    }

                    listenerWrapper.onSeekStart(seekTime)
                    LogHelper.e(TAG, "do seek")
                    val errorCode = ezMediaPlayer
                        ?.seek(convertFileList(fileList, bPlayTime))
                    listenerWrapper.onSeekStop(errorCode ?: 0)
                    when (errorCode) {
                        0 -> {
                            LogHelper.e(TAG, "do seek success")
                            playbackFileList = ArrayList(fileList)
                            continuePlaybackTime =
                                if (filter) fileList[fileList.size / 2].startTime else 0L
                        }
                        // A retry code restarts at the target file.
                        ErrorCode.EZ_ERROR_NEED_RETRY -> {
                            LogHelper.e(TAG, "seek fail errorCode:$errorCode")
                            stop(0, 0, true)
                            bPlayTime = seekTime
                            playbackFile = file
                            start()
                            seeking = false
                        }
                        else -> {
                            LogHelper.e(TAG, "seek fail errorCode:$errorCode")
                            // On other failures the previous file is restored and seeking is
                            // cleared.
                            playbackFile = preFile
                            seeking = false
                        }
                    }
                } else {
                    // A different file or mismatched cloud data means a new stream.
                    stop(0, 0, true)
                    bPlayTime = seekTime
                    playbackFile = file
                    start()
                }
            } else if (status is StreamStatus.Stop) {
                // An inactive stream keeps the target time and file for the next start.
                bPlayTime = seekTime
                playbackFile = file
                start()
            } else if (status is StreamStatus.Load) {
                stop(0, 0, true)
                bPlayTime = seekTime.toLong()
                playbackFile = file
                start()
            }
        } else {
            throw UnsupportedOperationException()
        }
    }

    /**
     * Before finishing, tries to move on to the next file of the source when the source range
     * reaches past the last file handed to the player.
     */
    override fun complete() {
        val list = playbackFileList
        if (source is PlaybackExSource<*> && !list.isNullOrEmpty()) {
            val sourceTime = source.stopTime
            val LastTime = playbackFileList!!.last().stopTime
            // Applies only while the source's stop time is later than the stop time of the last
            // loaded file.
            if (sourceTime > LastTime) {
                val files = LastTime
                val fileList = (source as PlaybackExSource<*>).fileList
                // Cloud-space finds the current file by identity; others look up the last file's
                // stop time with indexOf(time, true).
                val index = (if (isCloudSpacePlayback() && playbackFile != null) {
                    fileList!!.indexOf(playbackFile)
                } else {
                    fileList!!.indexOf(files, true)
                })
                // A next file must exist, for example index 3 of 5 goes on to index 4, while index
                // 4 of 5 falls through to the base complete().
                if (index > -1 && index + 1 < fileList.size) {
                    // The stream is stopped first, so the seek is queued against a stopped stream.
                    stop()
                    val nextFile = fileList[index + 1]
                    if (isCloudSpacePlayback()) {
                        seek(nextFile as PlayCloudSpaceFile, nextFile.startTime)
                    } else {
                        seek(nextFile.startTime)
                    }
                    return
                }
            }

        }
        super.complete()
    }

    override fun setPlayRate(playRate: Int): Call<Boolean, NoException> {
        return BaseCall {
            // Asking for the current rate yields true without touching the player.
            playRate == getPlayRate() || setPlayRateInternal(playRate)
        }
    }

    /**
     * Detaching the listener stops later list changes from calling into a released core.
     */
    override fun release() {
        super.release()
        (source as? PlaybackExSource<*>)?.fileList?.fileListListener = null
    }

    /**
     * Applies a rate to the player, or only stores it when no player exists yet, for later use by
     * createInitParam and onStatusChange.
     */
    private fun setPlayRateInternal(playRate: Int): Boolean {
        // Any rate other than normal ends recording.
        if (playRate != StreamConst.PLAY_RATE_0) {
            stopRecord().execute(null)
        }
        return if (ezMediaPlayer == null) {
            this.playRate = playRate
            true
        } else {
            // A rejected rate leaves playRate unchanged and yields false.
            if (ezMediaPlayer!!.setPlaybackRate(playRate)) {
                this.playRate = playRate
                true
            } else {
                false
            }
        }
    }

    /**
     * Checks whether a batch can join the current cloud stream. Only the first file is compared,
     * and its type, storage version and checksum must all equal referCloudFile's.
     */
    fun checkContinuePlayCloudFile(cloudFileList: List<CloudPlaybackFile>?): Boolean {
        // A null or empty list can never continue the stream.
        val file = cloudFileList?.let { it.firstOrNull() } ?: return false
        val lastDb = file.cloudType
        // Without referCloudFile there is nothing to compare against, so the result is false.
        if (referCloudFile != null && lastDb == referCloudFile!!.cloudType) {
            val storageVersion = file.storageVersion
            if (referCloudFile != null && storageVersion == referCloudFile!!.storageVersion) {
                val checkSum = file.checksum
                val referCheckSum = referCloudFile?.checksum
                if (checkSum == referCheckSum) {
                    return true
                }
            }
        }
        return false
    }
}

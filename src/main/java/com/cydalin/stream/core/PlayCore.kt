/*
 * Runs one stream through a native player: it builds the player that fits the PlaySource, wires
 * the player's callbacks, attaches the main and assistant TextureView surfaces, and starts either
 * a plain stream or a batch of playback files. startInternal runs its checks in order: login
 * state, record range, file batch, secret key, optional net SDK login, cloud file detail, and a
 * short wait for the main surface. Only then does it create and start the player. stopInternal
 * reverses this: it reports traffic and statistics, stops and releases the player, and logs out of
 * the net SDK. Status changes re-apply the surface and enabled features on Doing, and stop
 * recording and optionally capture a frame on Stop. Capture, record, zoom and feature toggles are
 * Call objects, many run on playExecutor, and share zoomRects, zoomScales, recordTask and the
 * surface fields.
 */
package com.cydalin.stream.core

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.media.MediaScannerConnection
import android.os.SystemClock
import android.os.SystemProperties
import android.view.TextureView

import androidx.annotation.CheckResult

import com.ez.player.EZFECMediaPlayer
import com.ez.player.EZMediaPlayer
import com.ez.stream.InitParam
import com.ez.stream.VideoStreamInfo
import com.cydalin.common.Const
import com.cydalin.common.GlobalHolder
import com.cydalin.common.InitParamCreator
import com.cydalin.common.LogHelper
import com.cydalin.common.StreamClientManager
import com.cydalin.common.StreamLimitHelper
import com.cydalin.error.ErrorCode
import com.cydalin.error.NoException
import com.cydalin.error.PlayerException
import com.cydalin.log.sdk.PlayMasterEvent
import com.cydalin.param.model.CloudPlaybackFile
import com.cydalin.param.model.PlayCloudStorageFile
import com.cydalin.param.model.PlaybackFile
import com.cydalin.stream.StreamConst
import com.cydalin.stream.StreamStatus
import com.cydalin.stream.call.BaseCall
import com.cydalin.stream.call.Call
import com.cydalin.stream.core.function.FecFunction
import com.cydalin.stream.listener.PlayAdditionalInfo
import com.cydalin.stream.listener.PlayListener
import com.cydalin.stream.listener.PlayListenerWrapper
import com.cydalin.stream.source.CloudSpacePlaybackSource
import com.cydalin.stream.source.CloudStoragePlaybackSource
import com.cydalin.stream.source.LeaveMessagePlaybackSource
import com.cydalin.stream.source.LocalFilePlaybackSource
import com.cydalin.stream.source.UrlPlaybackSource
import com.cydalin.stream.source.internal.CloudPlaybackSource
import com.cydalin.stream.source.internal.DeviceCameraSource
import com.cydalin.stream.source.internal.FilePlaybackSource
import com.cydalin.stream.source.internal.LocalPlaybackSource
import com.cydalin.stream.source.internal.PlaySource
import com.cydalin.stream.source.internal.PlaybackExSource
import com.cydalin.stream.source.internal.PlaybackSource
import com.cydalin.stream.source.internal.StopTimeFromSourcePlaybackSource
import com.cydalin.stream.view.PlayTextureView
import com.cydalin.utils.CasUtils
import com.cydalin.utils.TransformUtils
import com.cydalin.utils.Utils
import com.ixtavex.netsdk.HCNetSDK

import java.io.File

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

import kotlinx.coroutines.launch

/**
 * Abstract base: subclasses supply createInitParam, checkPlaySecretKey and masterEvent. The
 * instance itself is the SurfaceTextureListener of the main play view, while assistant views get
 * their own listener objects.
 */
abstract class PlayCore constructor(source: PlaySource) : BasePlayCore(source), TextureView.SurfaceTextureListener {

    /**
     * Subclasses can override this property, and every source type check below reads it rather
     * than the constructor argument.
     */
    internal open val source: PlaySource = source
    override val listenerWrapper = PlayListenerWrapper()

    protected fun isCloudSpacePlayback() = source is CloudSpacePlaybackSource

    /**
     * Set only for sources that reach the else branch of initSdkObject, so local file, URL and
     * leave-message playback keep it null. Readers then fall back to the main stream type and a
     * net SDK user id of -1.
     */
    internal var initParam: InitParam? = null

    /**
     * Used only in log lines, to tell player instances apart; null gives 0.
     */
    private var playerHashCode = 0

    /**
     * On a change the setter records the new hash. For a non-null player it sets debug stream mode
     * 1 when the config asks for raw stream saving, else 2.
     */
    internal open var ezMediaPlayer: EZMediaPlayer? = null
        set(value) {
            if (field != value) {
                val prePlayerHashCode = playerHashCode
                field = value
                playerHashCode = field.hashCode()
                LogHelper.d(TAG) { "ezMediaPlayer set $prePlayerHashCode $playerHashCode" }
                field?.apply {
                    val mode =
                        if (GlobalHolder.configParam?.saveRawPlayStream == true) 1 else 2
                    setDebugStreamMode(mode)
                }
            }
        }

    /**
     * True once a player exists and the stream is playing or paused.
     */
    internal val hasInit: Boolean
        get() = ezMediaPlayer != null && isActivating

    /**
     * A repeated value is ignored. Otherwise the stream limit is recomputed before listeners hear
     * of the new fetch type.
     */
    override var streamFetchType: Int = StreamConst.STREAM_FETCH_TYPE_NONE
        internal set(value) {
            if (field == value) return
            field = value
            setStreamLimit()
            listenerWrapper.onStreamFetchTypeChange(value)
        }

    /**
     * startStreamTime is taken just before the player starts. fetchStreamTime is the elapsed time
     * until Doing, and -1 while loading, as shown in playInfo.
     */
    private var startStreamTime = 0L
    private var fetchStreamTime = -1L

    /**
     * The surface reaches the player here only when it is being cleared, or when the stream is
     * activating without an open FEC function, and the player shows a different one. Otherwise the
     * value is only stored, and startInternal or the Doing status change hands it over later. A
     * surface that arrives while stopped is therefore kept and applied at the next start.
     */
    internal var playSurface: SurfaceTexture? = null
        private set(value) {
            if (field != value) {
                if ((value == null || isActivating && fecFunction?.isOpen != true)
                    && ezMediaPlayer?.getDisplayEx() != value
                    && ezMediaPlayer != null
                ) {
                    ezMediaPlayer!!.setDisplayEx(value)
                }
                LogHelper.d(TAG) { "playSurface player=$playerHashCode set $deviceSerial-$channelNo $playSurface $value" }
                field = value
            }
        }

    /**
     * One slot per assistant view; slot index i is player region i + 1.
     */
    internal val assistantPlaySurfaces = arrayOfNulls<SurfaceTexture>(ASSISTANT_VIEW_COUNT)
    /**
     * Clearing is allowed at any time, while a new surface is taken only while activating. A new
     * surface is stored only when the player returns 0. A failed attach leaves the old slot value,
     * so the next call tries again. Clearing always empties the slot, even with no player.
     */
    internal fun setAssistantPlaySurface(index: Int, surface: SurfaceTexture?) {
        if (surface == null || isActivating) {
            val oldSurface = assistantPlaySurfaces[index]
            LogHelper.d(TAG) { "setAssistantPlaySurface $index $oldSurface $surface" }
            if (oldSurface != surface) {
                val result = ezMediaPlayer?.setAssistantDisplayEx(surface, index + 1)
                if (surface == null || result != null && result == 0) {
                    assistantPlaySurfaces[index] = surface
                }
                LogHelper.d(TAG) { "result setAssistantPlaySurface $index $oldSurface $surface $result" }
            }
        }
    }

    internal val assistantPlayViews = arrayOfNulls<PlayTextureView>(ASSISTANT_VIEW_COUNT)

    /**
     * The old view's surface is released and its listener removed before the new view is wired. A
     * new view whose surface already exists is attached at once; otherwise its listener attaches
     * the surface when it becomes available.
     */
    override fun setAssistantPlayView(index: Int, playView: PlayTextureView?) {
        val old = assistantPlayViews[index]
        if (old != playView) {
            if (old != null) {
                setAssistantPlaySurface(index, null)
                old.surfaceTextureListener = null
            }
            playView?.apply {
                val s = surfaceTexture
                if (s != null) {
                    setAssistantPlaySurface(index, s)
                }
                surfaceTextureListener = AssistantSurfaceTextureListener(index)
            }
            assistantPlayViews[index] = playView
            playView?.regionNum = index + 1
            playView?.isTracing = false
        }
    }

    /**
     * Same wiring as the assistant views, but for region 0, with this class as the listener.
     * Tracing follows isSuperEyeEffectEnable.
     */
    override var playView: PlayTextureView? = null
        set(value) {
            if (field != value) {
                LogHelper.d(TAG) { "setPlayView player=$playerHashCode $deviceSerial-$channelNo $playView $value" }
                field?.apply {
                    playSurface = null
                    surfaceTextureListener = null
                }
                value?.apply {
                    val s = surfaceTexture
                    if (s != null) {
                        playSurface = s
                    }
                    surfaceTextureListener = this@PlayCore
                }
                field = value
                field?.regionNum = 0
                field?.isTracing = isSuperEyeEffectEnable
            }
        }

    /**
     * Swaps the main view with the assistant view at the index. The assistant slot is emptied
     * first, so no view is held in two places while playView takes it. Both regions then go back
     * to zoom 1. Returns false when that slot holds no view.
     */
    override fun switchPlayView(assistantPlayViewIndex: Int): Boolean {
        LogHelper.d(TAG) { "switchPlayView" }
        assistantPlayViews[assistantPlayViewIndex]?.run {
            val pippedTmp = playView
            setAssistantPlayView(assistantPlayViewIndex, null)
            playView = this
            setAssistantPlayView(assistantPlayViewIndex, pippedTmp)
            zoomScale(0, 1f)
            zoomScale(assistantPlayViewIndex + 1, 1f)
            return true
        }
        return false
    }

    override val streamFlow
        get() = ezMediaPlayer?.getStreamFlow() ?: 0L

    override val isRecording
        get() = ezMediaPlayer?.isRecording ?: false

    override val streamType: Int
        get() = initParam?.iStreamType ?: StreamConst.MAIN_STREAM_TYPE

    /**
     * Multi-line debug text: playback or preview; NAT type and device net type; main or sub stream
     * with the fetch type text; the video size. Last comes either an encryption V2 marker or the
     * fetch time, which is -1 until Doing.
     */
    override val playInfo
        get() = buildString {
            append(if (this@PlayCore is PlaybackCore) "回放" else "预览").append('\n')
            append(StreamClientManager.currentNatType).append('|')
            append(deviceParam?.netType ?: 0).append('\n')
            append(if (initParam?.iStreamType == StreamConst.SUB_STREAM_TYPE) "子-" else "主-")
            append(Utils.getStreamFetchTypeText(streamFetchType, initParam)).append('\n')
            append("w:").append(videoWidth).append(" h:").append(videoHeight)
            append(
                if (initParam?.iLinkEncryptV2 == 1) "加密V2\n" else "\n出流耗时" + fetchStreamTime
            )
        }

    override var videoWidth: Int = 0
        internal set

    override var videoHeight: Int = 0
        internal set

    /**
     * File sources take filePlayTime. Other sources read the player's OSD time and convert it to
     * millis, and with a file list they also move playbackFile to the file found for that time.
     * With no OSD time, bPlayTime is left unchanged.
     */
    override fun setPlayTime() {
        bPlayTime = if (source is FilePlaybackSource) {
            filePlayTime
        } else {
            (ezMediaPlayer?.getOSDTime() ?: run {
                LogHelper.d(TAG) { "setPlayTime fail none osdTime" }
                return
            }).let {
                LogHelper.d(TAG) { "setPlayTime from osdTime:$it" }
                Utils.osdTimeToTimeMillis(it).also { time ->
                    playbackFileList?.apply {
                        val index = Utils.searchPlaybackFileIndex(this, time)
                        if (index > 0) {
                            playbackFile = playbackFileList!![index]
                        }
                    }
                }
            }
        }
    }

    abstract override val masterEvent: PlayMasterEvent?

    internal var isIPChannel = false
    internal var inChecksum: String? = null
    /**
     * Starts as the first file of a PlaybackExSource list, or null for other sources or an empty
     * list. For cloud sources startInternal replaces it with the first file of the batch it plays.
     */
    protected var playbackFile: PlaybackFile? = (source as? PlaybackExSource<*>)?.fileList?.firstOrNull()

    init {
        // maps the player's info and errors onto fetch type, status and video size
        addInternalListener(PlayCoreListener(this))
    }

    /**
     * Forwarded on every set, even an unchanged one. With no player the value is only stored, and
     * startInternal applies it before starting.
     */
    override var isHard: Boolean = false
        set(value) {
            field = value
            ezMediaPlayer?.setHard(field)
        }

    /**
     * Enabling removes this core's limit, and disabling recomputes it. stopInternal sets it back
     * to false.
     */
    override var disableStreamLimit: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                if (value) {
                    StreamLimitHelper.removeLimit(this)
                } else {
                    setStreamLimit()
                }
            }
        }

    private var preFilePlayTime = 0L
    /**
     * The player's play time is multiplied by 1000. A non-positive reading falls back to the last
     * positive one, so a reading of 12 gives 12000, and a following 0 still gives 12000.
     * preFilePlayTime goes back to 0 when Doing follows Stop.
     */
    private val filePlayTime: Long
        get() {
            return if (ezMediaPlayer != null) {
                var time = ezMediaPlayer!!.getPlayTime() * 1000L
                if (time > 0) preFilePlayTime = time else time = preFilePlayTime
                time
            } else {
                0L
            }
        }

    /**
     * The constructor depends on the source: a path for local files, a URL for URL sources,
     * leave-message parameters, or createInitParam for everything else. The FEC player is used
     * when initFecFunction ran before the start, except for leave messages. All callbacks are then
     * attached to the new player.
     */
    private fun initSdkObject() {
        ezMediaPlayer = when (source) {
            is LocalFilePlaybackSource -> {
                if (fecFunction != null) {
                    EZFECMediaPlayer(StreamClientManager.ezStreamClientManager, (source as LocalFilePlaybackSource).filePath)
                } else {
                    EZMediaPlayer(StreamClientManager.ezStreamClientManager, (source as LocalFilePlaybackSource).filePath)
                }
            }

            is UrlPlaybackSource -> {
                if (fecFunction != null) {
                    EZFECMediaPlayer(StreamClientManager.ezStreamClientManager, (source as UrlPlaybackSource).url)
                } else {
                    EZMediaPlayer(StreamClientManager.ezStreamClientManager, (source as UrlPlaybackSource).url)
                }
            }

            is LeaveMessagePlaybackSource -> {
                EZMediaPlayer(
                    StreamClientManager.ezStreamClientManager,
                    (source as LeaveMessagePlaybackSource).let {
                        InitParamCreator.createLeaveMessage(it)
                    })
            }

            else -> {
                initParam = createInitParam()
                LogHelper.d(TAG) { "Play InitParam $initParam $deviceSerial-$channelNo" }
                if (fecFunction != null) {
                    EZFECMediaPlayer(StreamClientManager.ezStreamClientManager, initParam)
                } else {
                    EZMediaPlayer(StreamClientManager.ezStreamClientManager, initParam)
                }
            }
        }

        ezMediaPlayer!!.setDelayListener(PlayCoreDelayListener(this))

        // Info and error reports are routed to handleInfo and handleError, which feed the
        // listeners added by this class and its base.
        ezMediaPlayer!!.setOnInfoListener(object : EZMediaPlayer.OnInfoListener {
            override fun onInfo(player: EZMediaPlayer, info: EZMediaPlayer.MediaInfo?): Boolean {
                handleInfo(info)
                return true
            }
        })

        ezMediaPlayer!!.setOnErrorListener(object : EZMediaPlayer.OnErrorListener {
            override fun onError(player: EZMediaPlayer, error: EZMediaPlayer.MediaError, errorCode: Int): Boolean {
                handleError(errorCode)
                return true
            }
        })

        // Display frames are wired here only when already enabled. Later toggles go through the
        // isEnableDisplayCallback setter, and frames arriving after a stop are dropped.
        if (isEnableDisplayCallback) {
            ezMediaPlayer!!.setOnDisplayListener(object : EZMediaPlayer.OnDisplayListener {
                override fun onDisplay(bs: ByteArray, nPTS: Int, nWidth: Int, nHeight: Int) {
                    if (isStop) return
                    listenerWrapper.onPlayDisplay(bs, nWidth, nHeight)
                }
            })
        }

        // Release and a missing OSD time or file list are ignored. Otherwise the file at the
        // finishing position is looked up.
        ezMediaPlayer!!.setCompletionListener(object : EZMediaPlayer.OnCompletionListener {
            override fun onCompletion(player: EZMediaPlayer) {
                if (isRelease()) return
                val position = (ezMediaPlayer?.getOSDTime() ?: return).let(Utils::osdTimeToTimeMillis)
                val ps = this@PlayCore.playbackFileList ?: return
                val index = Utils.searchPlaybackFileIndex(ps, position)
                // When that file starts after continuePlaybackTime, playback restarts from its
                // start with stop and start, which fetches a new batch from there. For example,
                // with 10 filtered files continuePlaybackTime is the start of file 5, so ending
                // inside file 6 restarts there. Any other case completes the stream.
                if (index > 0 && index < ps.size && continuePlaybackTime < ps[index].startTime) {
                    LogHelper.d(TAG) { "onCompletion: ps size:${ps.size} index=$index" }
                    bPlayTime = ps[index].startTime
                    ezMediaPlayer?.also {
                        stop()
                        start()
                    }
                } else {
                    complete()
                }
            }

        })
        // Four info ids map to PlayAdditionalInfo kinds, and all other ids are dropped. Parse
        // errors, such as a null buffer, and listener exceptions are both swallowed, so neither
        // escapes this callback.
        ezMediaPlayer!!.setOnEZInfoListener(object : EZMediaPlayer.OnEZAdditionalInfoListener {
            override fun onAdditionalInfo(infoId: Int, param1: Int, param2: Int, buffer: ByteArray?) {
                try {
                    (when (infoId) {
                        4161 -> PlayAdditionalInfo.Trace(buffer!!)
                        4097 -> PlayAdditionalInfo.Ptz(buffer!!)
                        4099 -> PlayAdditionalInfo.PtzExt(buffer!!)
                        4 -> PlayAdditionalInfo.Zoom(buffer!!)
                        else -> null
                    })?.also {
                        try {
                            listenerWrapper.onPlayAdditionalInfo(it)
                        } catch (ignore: Throwable) {
                        }
                    }
                } catch (ignore: Throwable) {
                }
            }
        })

        // An empty or null path leaves the player's font unchanged.
        if (overlayFontPath.isNullOrEmpty().not()) {
            ezMediaPlayer!!.setOverlayFontPath(overlayFontPath)
        }
    }

    /**
     * playbackFileList is a copy of the batch given to startPlayback. continuePlaybackTime is the
     * start of its middle file for filter sources, else 0.
     */
    protected var playbackFileList: MutableList<PlaybackFile>? = null
    protected var continuePlaybackTime = 0L
    protected var referCloudFile: CloudPlaybackFile? = null

    /**
     * Slices from fromIndex, taking up to limit files, or all the rest when limit is 0 or less. An
     * out-of-range index or a missing list gives an empty list. With 25 files, fromIndex 20 and
     * limit 10, files 20 to 24 are returned.
     */
    private fun getFileListInternal(fromIndex: Int, limit: Int): List<PlaybackFile> {
        return (source as? PlaybackExSource<*>)?.let {
            val fileList = it.fileList
            if (fileList == null || fromIndex < 0 || fromIndex >= fileList.size) return emptyList()
            val ret: List<PlaybackFile> = if (limit > 0) {
                fileList.subList(fromIndex, min(fromIndex + limit, fileList.size))
            } else {
                fileList.subList(fromIndex, fileList.size)
            }
            // A run ends at the first file whose cloudType, storageVersion or checksum differs
            // from the first one; a null checksum counts as empty.
            if (ret.isNotEmpty() && source is CloudPlaybackSource<*>) {
                // only keep the leading files that can be played in one go with the first one
                val result = ArrayList<PlaybackFile>()
                var preCloudPlaybackFile: CloudPlaybackFile? = null
                (ret as MutableList<CloudPlaybackFile>).let { cloudFiles ->
                    val firstFile = cloudFiles[0]
                    for (cloudFile in cloudFiles) {
                        if (cloudFile.cloudType != firstFile.cloudType || cloudFile.storageVersion != firstFile.storageVersion
                            || (cloudFile.checksum ?: "") != (firstFile.checksum ?: "")
                        ) {
                            break
                        }
                        // For cloud space playback, the run also ends at a file that starts before
                        // the previous file stops.
                        if (isCloudSpacePlayback() && preCloudPlaybackFile != null
                            && cloudFile.startTime < preCloudPlaybackFile!!.stopTime
                        ) {
                            break
                        }
                        result.add(cloudFile)
                        preCloudPlaybackFile = cloudFile
                    }
                }
                result
            } else {
                ret
            }
        } ?: emptyList()
    }

    /**
     * The index comes from fileList.indexOf(startTime). Not found gives null, which startInternal
     * turns into a no-record stop. Filter sources take at most 10 files.
     */
    protected fun getFileList(startTime: Long): List<PlaybackFile>? {
        return (source as? PlaybackExSource<*>)?.let {
            val fileList = it.fileList
            val index = fileList.indexOf(startTime)
            if (index > -1) {
                getFileListInternal(index, if (it.filter) 10 else 0)
            } else {
                null
            }
        }
    }

    /**
     * Starts at the file itself when include is true, else at the next one. A last file with
     * include false gives an empty list, and startInternal then completes.
     */
    protected fun getFileList(file: PlaybackFile, include: Boolean = false): List<PlaybackFile>? {
        return (source as? PlaybackExSource<*>)?.let {
            val index = it.fileList.indexOf(file)
            if (index > -1) {
                getFileListInternal(index + if (include) 0 else 1, if (it.filter) 10 else 0)
            } else {
                null
            }
        }
    }

    /**
     * Requires a PlaybackExSource. Filter sources get one entry per file, carrying the fileId for
     * cloud files, and only the first entry's begin is raised to startTime.
     */
    protected fun convertFileList(fileList: List<PlaybackFile>, startTime: Long = 0L): List<VideoStreamInfo> {
        return if ((source as PlaybackExSource<*>).filter) {
            fileList.mapIndexed { index, file ->
                VideoStreamInfo().apply {
                    if (file is CloudPlaybackFile) {
                        seqId = file.fileId
                    }
                    beginTime = CasUtils.convertCasTime(
                        if (index == 0) {
                            max(file.startTime, startTime)
                        } else {
                            file.startTime
                        }
                    )
                    endTime = CasUtils.convertCasTime(file.stopTime)
                }
            }
        } else {
            // Non-filter sources get a single span, from the first file's start (raised to
            // startTime) to the last file's stop. Converted times whose first 8 characters differ
            // are cut to the end of the begin day. The list must not be empty.
            arrayListOf(VideoStreamInfo().apply {
                beginTime = CasUtils.convertCasTime(max(fileList.first().startTime, startTime))
                endTime = CasUtils.convertCasTime(fileList.last().stopTime)
                val startDate = beginTime.substring(0, 8)
                val stopDate = endTime.substring(0, 8)
                if (startDate != stopDate) {
                    endTime = "${startDate}T235959Z"
                }
            })
        }
    }

    protected abstract fun checkPlaySecretKey(): Boolean

    protected abstract fun createInitParam(): InitParam

    override fun onStatusChange(oldStatus: StreamStatus, newStatus: StreamStatus) {
        super.onStatusChange(oldStatus, newStatus)
        if (newStatus == StreamStatus.Doing) {
            // Clock time from the player start to the first Doing; every zoom region also goes
            // back to 1 with listener notice.
            fetchStreamTime = SystemClock.elapsedRealtime() - startStreamTime
            for (i in zoomScales.indices) {
                setZoomScale(i, 1f)
            }
            // Hands over a surface that the playSurface setter only stored, for example one that
            // arrived during startup.
            if (ezMediaPlayer?.getDisplayEx() != playSurface
                && ezMediaPlayer != null
            ) {
                ezMediaPlayer!!.setDisplayEx(playSurface)
            }
            // Only a restart from Stop forgets the last file play time, so the file play time can
            // start again from zero.
            if (oldStatus is StreamStatus.Stop) {
                preFilePlayTime = 0
            }

            // After a successful net SDK login, the in-key is copied into the device parameters
            // once the stream plays.
            if (netSDKLoginId > -1) {
                deviceParam?.streamPassword = inSecretKey
            }
            // Feature flags set while not playing are applied here, asynchronously and with no
            // callback.
            if (isSubWindowEnable) {
                setSubWindow(isSubWindowEnable).async(playExecutor).execute(null)
            }
            if (isSubTextEnable) {
                setSubText(isSubTextEnable).async(playExecutor).execute(null)
            }
            if (isIntelDataEnable) {
                setIntelData(isIntelDataEnable).async(playExecutor).execute(null)
            }
            if (isHowlingSuppress) {
                setHowlingSuppress(isHowlingSuppress).async(playExecutor).execute(null)
            }
        }
        else if (newStatus is StreamStatus.Stop) {
            // Saves the current position into bPlayTime, which the next startInternal resumes
            // from.
            setPlayTime()
            // Clears only assistant slot 0, which is the only slot while ASSISTANT_VIEW_COUNT is
            // 1.
            setAssistantPlaySurface(0, null)
            // When nothing is recording this Call throws a status PlayerException, which has no
            // callback.
            stopRecord().async(playExecutor).execute(null)
            // When a path supplier is set, a frame is saved on stop and reported with its path; a
            // failed capture is not reported.
            captureOnStopFilePath?.invoke()?.also { filePath ->
                getFrame(filePath).async(playExecutor).execute(PlayCoreStatusCallback(filePath, this))
            }
        }
        else if (newStatus is StreamStatus.Load) {
            // Resets the fetch time, so playInfo shows -1 until the next Doing.
            fetchStreamTime = -1L
        }
    }

    override fun startInternal() {
        ////////////////////////////////准备工作////////////////////////////////////////////////////////////////////////////
        referCloudFile = null

        //校验
        if (GlobalHolder.isLogin!! || deviceParam?.isLocal == true || source is LocalFilePlaybackSource) {
        } else {
            // Reached when the user is not logged in, the device is not local and the source is
            // not a local file.
            stop(ErrorCode.EZ_ERROR_MIDWARE_STATUS)
            return
        }
        // Playback whose start equals its stop has no record, unless the stop time comes from the
        // source itself.
        if (source is PlaybackSource && source !is StopTimeFromSourcePlaybackSource && (source as PlaybackSource).startTime == (source as PlaybackSource).stopTime) {
            stop(ErrorCode.EZ_ERROR_MIDWARE_NO_RECORD)
            return
        }
        // The stop checks recur after each slow step, because another thread can stop the stream
        // meanwhile.
        if (isStop) return
        // Within one second of the stop time, the stream completes instead of starting; a stop
        // time of 1,000,000 completes from a play time of 999,000.
        if (source is PlaybackSource && (source as PlaybackSource).stopTime > 0
            && bPlayTime >= (source as PlaybackSource).stopTime - 1000
        ) {
            complete()
            return
        }

        //获取本地动态数据
        playbackFileList = null
        continuePlaybackTime = 0
        // For cloud space, a play time inside the current file restarts from that file, else the
        // batch starts at the file for bPlayTime. A null batch stops with no record, and an empty
        // one completes.
        val fileList = if (source is PlaybackExSource<*>) {
            val playbackFile = this.playbackFile
            if (isCloudSpacePlayback() && playbackFile != null) {
                if (bPlayTime >= playbackFile.startTime && bPlayTime < playbackFile.stopTime) getFileList(playbackFile, true) else getFileList(bPlayTime)
            } else {
                getFileList(bPlayTime)
            }.apply {
                this ?: run {
                    stop(ErrorCode.EZ_ERROR_MIDWARE_NO_RECORD)
                    return
                }
                if (isEmpty()) {
                    complete()
                    return
                }
            }
        } else {
            null
        }

        //获取初始化参数
        if (source is CloudPlaybackSource<*>) {
            // For cloud sources, the first file of the batch becomes both the reference file and
            // playbackFile.
            referCloudFile = fileList?.firstOrNull() as CloudPlaybackFile?
            playbackFile = referCloudFile
        }

        //播放秘钥校验
        if (!checkPlaySecretKey()) {
            // A failed key check goes through handleError, not stop, so it is reported like a
            // player error.
            handleError(ErrorCode.EZ_ERROR_SECRET_KEY)
            return
        }

        //获取netSDK动态数据
        if (deviceParam != null) {
            if (source !is CloudPlaybackSource<*>) {
                // Cloud sources skip the net SDK login. A local device that fails to log in stops
                // with the base code plus the SDK's last error. Any other device logs in the other
                // way, and a failure only leaves the id at -1.
                netSDKLoginId = deviceParam!!.run {
                    val mainLogin = if (isLocal) loginNetSDK(false).also {
                        if (it == -1) {
                            stop(ErrorCode.EZ_ERROR_HCNETSDK_BASE + HCNetSDK.getInstance().NET_DVR_GetLastError())
                            return
                        }
                    } else loginNetSDK(true)
                    if (mainLogin > -1) mainLogin else -1
                }
            }
        }
        if (isStop) return

        //获取云存储文件详细信息
        referCloudFile?.also {
            // Cloud storage files without a URL are completed by the source's detail lookup, which
            // may give null.
            if (source is CloudStoragePlaybackSource) {
                if (it.url.isNullOrEmpty()) {
                    referCloudFile = (source as CloudStoragePlaybackSource).getCloudDetail.invoke(deviceSerial, channelNo, it as PlayCloudStorageFile)
                    if (isStop) return
                }
            }
        }
        // Cloud playback cannot start without a reference file that has a URL.
        if (source is CloudPlaybackSource<*>) {
            referCloudFile.also {
                if (it == null) {
                    stop(ErrorCode.EZ_ERROR_MIDWARE_NO_CLOUD_DETAIL)
                    return
                }
                if (it.url.isNullOrEmpty()) {
                    stop(ErrorCode.EZ_ERROR_MIDWARE_NO_CLOUD_DETAIL)
                    return
                }
            }
        }
        masterEvent?.apply {
            // vc is 1 when a bSecretKey was supplied for this start, else 0. The key is then
            // cleared, so the next start reports 0 unless a new one is set.
            vc = if (bSecretKey.isNullOrEmpty()) 0 else 1
        }
        bSecretKey = null

        //等待播放窗口的surface就绪
        var count = 0
        // With a view but no surface yet, the loop waits up to 100 times 20 ms, about 2 seconds,
        // and a stop ends the wait early. An interrupt is only printed, and the loop goes on.
        while (!isStop) {
            if (count < 100 && playSurface == null && playView != null) {
                try {
                    Thread.sleep(20)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                count++
            } else {
                break
            }
        }
        if (isStop) return
        // Base start work runs only after all checks pass and the surface wait ends.
        super.startInternal()

        //////////////////////////////////播放器开始工作//////////////////////////////////////////////////////////////////////////////////////
        initSdkObject()
        if (isStop) return
        // A player was created but gets no surface, so the stream stops before the player is
        // started.
        if (playSurface == null) {
            stop(ErrorCode.MEDIA_ERROR_NO_SURFACE)
            return
        }
        ezMediaPlayer!!.setDisplayEx(playSurface)

        // An empty or null key is not sent.
        if (inSecretKey.isNullOrEmpty().not()) {
            LogHelper.d(TAG) { "setSecretKey in" }
            ezMediaPlayer?.setSecretKey(inSecretKey)
        }

        //本地回放码流转换
        val convertParam = cameraParam?.convertStreamParam
        // Stream conversion applies only to local playback with a logged-in net SDK user and
        // configured conversion parameters.
        if (source is LocalPlaybackSource && (initParam?.iNetSDKUserId ?: -1) > -1 && convertParam != null) {
            ezMediaPlayer?.setPlaybackConvert(convertParam.bitrate, convertParam.resolution, convertParam.frameRate)
        }

        if (isStop) return

        ezMediaPlayer?.setHard(isHard)

        startStreamTime = SystemClock.elapsedRealtime()
        LogHelper.d(TAG) { "ezMediaPlayer start $deviceSerial-$channelNo time=$bPlayTime" }
        // A net SDK user, or the lack of a batch, means a plain start. Otherwise the batch is
        // handed over as VideoStreamInfo entries, starting at bPlayTime.
        if ((initParam?.iNetSDKUserId ?: -1) >= 0 || fileList == null || fileList.isEmpty()) {
            ezMediaPlayer?.start()
        } else {
            ezMediaPlayer?.startPlayback(convertFileList(fileList, bPlayTime))
            playbackFileList = ArrayList(fileList)
            // With 10 filtered files this is the start of file 5, which the completion callback
            // compares against.
            continuePlaybackTime = if ((source as PlaybackExSource<*>).filter) fileList[fileList.size / 2].startTime else 0L
        }
        LogHelper.d(TAG) { "ezMediaPlayer start finish $deviceSerial-$channelNo time=$bPlayTime" }
        // Asks the device for a key frame on the matching main or sub stream; other stream types
        // get no request.
        if ((initParam?.iNetSDKUserId ?: -1) > -1) {
            initParam!!.run {
                if (iStreamType == StreamConst.MAIN_STREAM_TYPE) {
                    HCNetSDK.getInstance().NET_DVR_MakeKeyFrame(iNetSDKUserId, iNetSDKChannelNumber)
                } else if (iStreamType == StreamConst.SUB_STREAM_TYPE) {
                    HCNetSDK.getInstance().NET_DVR_MakeKeyFrameSub(iNetSDKUserId, iNetSDKChannelNumber)
                }
            }
        }

        // Runs on localScope, so the start does not wait for it.
        GlobalHolder.localScope.launch {
            saveP2pSelectInfo()
        }
    }

    /**
     * Base stop work runs first; the player is only touched when it exists.
     */
    override fun stopInternal(byUser: Boolean) {
        super.stopInternal(byUser)

        if (ezMediaPlayer != null) {
            // Traffic is read before stop, since streamFlow reads the live player.
            StreamCore.globalParam.onTrafficStatistics(streamFlow)
            isSuperEyeEffectEnable = false
            disableStreamLimit = false
            LogHelper.d(TAG) { "ezMediaPlayer stop $deviceSerial-$channelNo" }
            ezMediaPlayer?.stop()
            LogHelper.d(TAG) {"ezMediaPlayer stop finish $deviceSerial-$channelNo" }
            // Statistics are read from the player, so reportLog must run before release.
            reportLog()
            ezMediaPlayer?.apply {
                release()
            }
            ezMediaPlayer = null
        }
        // Logout happens only when the login gave an id of 0 or more, and the id is then reset to
        // -1.
        if (netSDKLoginId > -1) {
            deviceParam?.logoutNetSDK()
            netSDKLoginId = -1
        }

    }

    /**
     * Skipped for local devices, a missing master event, or empty root statistics.
     */
    private fun reportLog() {
        val deviceParam = deviceParam
        if (ezMediaPlayer == null || masterEvent == null || deviceParam?.isLocal == true) return

        val sdkData = ezMediaPlayer!!.getRootStatistics()
        if (sdkData == null || sdkData.isEmpty()) {
            return
        }
        val subStatistics = ezMediaPlayer!!.getSubStatistics()
        val subSize = (subStatistics?.size ?: 0) + 1
        // Slot 0 stays empty and the sub statistics follow, so 2 sub entries give an array of 3.
        val subData = Array<String>(subSize) { index ->
            if (index == 0) "" else subStatistics!![index - 1]!!
        }
        // A clone is sent, so later changes to the master event do not alter the report made on
        // localScope.
        val playerInfo = masterEvent!!.clone()

        GlobalHolder.localScope.launch {
            LogHelper.d(TAG) { "reportLog start" }
            reportLog(subData, playerInfo, sdkData)
            LogHelper.d(TAG) { "reportLog finish" }
        }
    }

    /**
     * With no player this does nothing. A non-zero capture result becomes an IO error.
     */
    private fun captureInternal(filePath: String) {
        if (ezMediaPlayer != null && ezMediaPlayer?.capture(filePath) != 0) {
            throw PlayerException(ErrorCode.EZ_ERROR_MIDWARE_IO)
        }
    }

    @CheckResult
    protected fun refreshPlay(): Call<Unit, NoException> {
        return BaseCall {
            if (isActivating) {
                ezMediaPlayer?.refreshPlay()
            }
        }
    }

    /**
     * Captures into a temp file named after the elapsed clock and decodes it at the target size. A
     * size of 0 or less falls back to the display size, or 0 without one. The temp file is always
     * deleted. Create or capture failure, or running out of memory, gives null.
     */
    override fun getFrame(targetWidth: Int, targetHeight: Int): Call<Bitmap?, NoException> {
        return BaseCall {
            val frameFilePath = Const.TEMP_PATH + "/frameFile_" + SystemClock.elapsedRealtime()
            try {
                if (!Utils.createFile(frameFilePath)) return@BaseCall null
                if (ezMediaPlayer?.capture(frameFilePath) != 0) return@BaseCall null
                return@BaseCall Utils.getBitmapFromFile(frameFilePath, if (targetWidth > 0) targetWidth else (GlobalHolder.displaySize?.first ?: 0),
                    if (targetHeight > 0) targetHeight else GlobalHolder.displaySize?.second ?: 0)
            } catch (e: OutOfMemoryError) {
                LogHelper.w(TAG) { "getBitmap oom" }
            } finally {
                Utils.deleteFile(frameFilePath)
            }
            return@BaseCall null
        }
    }

    /**
     * The file is kept only when the capture returns 0; otherwise it is deleted and false is
     * returned.
     */
    override fun getFrame(filePath: String): Call<Boolean, NoException> {
        return BaseCall {
            if (!Utils.createFile(filePath)) return@BaseCall false
            if (ezMediaPlayer?.capture(filePath) == 0) return@BaseCall true
            Utils.deleteFile(filePath)
            return@BaseCall false
        }
    }

    /**
     * Called on every Stop status to name the capture file; null turns the capture off.
     */
    private var captureOnStopFilePath: (() -> String)? = null

    override fun setCaptureOnStop(filePath: (() -> String)?) {
        captureOnStopFilePath = filePath
    }

    /**
     * Works only while activating, else it throws a status error. A failed create or capture
     * deletes the file and rethrows.
     */
    @CheckResult
    override fun capture(filePath: String): Call<String, PlayerException> {
        return BaseCall {
            if (isActivating) {
                try {
                    if (!Utils.createFile(filePath)) throw PlayerException(ErrorCode.EZ_ERROR_MIDWARE_IO)
                    captureInternal(filePath)
                } catch (ex: PlayerException) {
                    Utils.deleteFile(filePath)
                    throw ex
                }
                // The saved file is handed to the media scanner as JPEG.
                if (filePath.isNotEmpty()) {
                    MediaScannerConnection.scanFile(GlobalHolder.application, arrayOf(filePath), arrayOf("image/jpeg"), null)
                }
                return@BaseCall filePath
            } else {
                throw PlayerException(ErrorCode.EZ_ERROR_MIDWARE_STATUS)
            }
        }
    }

    /*录像停止*/
    @CheckResult
    override fun stopRecord(): Call<Unit, PlayerException> {
        // Recording must be running, else a status error. Listeners hear onRecordStop before the
        // player stops writing.
        return BaseCall {
            if (ezMediaPlayer == null || !ezMediaPlayer!!.isRecording) {
                throw PlayerException(ErrorCode.EZ_ERROR_MIDWARE_STATUS)
            } else {
                listenerWrapper.onRecordStop()
                ezMediaPlayer!!.stopRecordingEx()

                if (recordTask == null) {
                    throw PlayerException(ErrorCode.EZ_ERROR_MIDWARE_STATUS)
                } else {
                    // The same temp name that startRecord built: the ps path, or else the mp4
                    // path, plus ".tmp". A null ps path with "/a/v.mp4" gives "/a/v.mp4.tmp".
                    val tmpFilePath = (if (recordTask!!.first.isNullOrEmpty()) recordTask!!.second else recordTask!!.first) + ".tmp"
                    try {
                        // An empty recording removes all four files and fails with an IO error.
                        if (Utils.isFileEmpty(tmpFilePath)) {
                            Utils.deleteFile(tmpFilePath)
                            Utils.deleteFile(recordTask!!.first)
                            Utils.deleteFile(recordTask!!.second)
                            Utils.deleteFile(recordTask!!.third)
                            throw PlayerException(ErrorCode.EZ_ERROR_MIDWARE_IO)
                        }
                        if (!recordTask!!.first.isNullOrEmpty()) {
                            // The ps output is a copy of the temp file, and the mp4 output is
                            // converted from it. Either output ending up empty is an IO error.
                            if (!Utils.copyFile(File(tmpFilePath), File(recordTask!!.first!!)) || Utils.isFileEmpty(recordTask!!.first)) throw PlayerException(ErrorCode.EZ_ERROR_MIDWARE_IO)
                        }
                        if (!recordTask!!.second.isNullOrEmpty()) {
                            TransformUtils.transToMp4(tmpFilePath, recordTask!!.second!!, true)
                            if (Utils.isFileEmpty(recordTask!!.second)) throw PlayerException(ErrorCode.EZ_ERROR_MIDWARE_IO)
                        }
                        Utils.deleteFile(tmpFilePath)
                        if (recordTask!!.second.isNullOrEmpty().not()) {
                            MediaScannerConnection.scanFile(GlobalHolder.application,
                                arrayOf(recordTask!!.second), arrayOf("video/mp4"), null)
                        }
                        listenerWrapper.onRecordComplete(recordTask!!.first, recordTask!!.second, recordTask!!.third)
                        recordTask = null
                    } catch (ex: PlayerException) {
                        Utils.deleteFile(tmpFilePath)
                        Utils.deleteFile(recordTask!!.first)
                        Utils.deleteFile(recordTask!!.second)
                        Utils.deleteFile(recordTask!!.third)
                        throw ex
                    } finally {
                        // In every path where a task existed, recordTask is null afterwards, so a
                        // new recording can start.
                        recordTask = null
                    }
                }
            }
        }
    }

    /**
     * Holds the ps path, mp4 path and picture path. It is non-null only between a successful
     * startRecord and the next stopRecord.
     */
    private var recordTask: Triple<String?, String?, String>? = null

    /*录像开始*/
    @CheckResult
    override fun startRecord(psFilePath: String?, mp4FilePath: String?, picturePath: String): Call<Triple<String?, String?, String>, PlayerException> {
        // At least one of the ps and mp4 paths is needed, and a running recording is an error.
        // While activating, all files are created, a picture is captured first, and then recording
        // goes to the temp file. Any failure deletes all four files.
        return BaseCall {
            if (psFilePath.isNullOrEmpty() && mp4FilePath.isNullOrEmpty()) {
                throw PlayerException(ErrorCode.EZ_ERROR_MIDWARE_PARAM)
            } else {
                if (ezMediaPlayer != null && ezMediaPlayer!!.isRecording) {
                    throw PlayerException(ErrorCode.EZ_ERROR_MIDWARE_RECORDING)
                }
                if (isActivating) {
                    val tmpRecordFilePath = "${if (psFilePath.isNullOrEmpty()) mp4FilePath else psFilePath}.tmp"
                    try {
                        if (!Utils.createFile(psFilePath) || !Utils.createFile(mp4FilePath) || !Utils.createFile(picturePath)) {
                            throw PlayerException(ErrorCode.EZ_ERROR_MIDWARE_IO)
                        }
                        captureInternal(picturePath)
                        if (ezMediaPlayer?.startRecordingEx(tmpRecordFilePath) != true) {
                            throw PlayerException(ErrorCode.EZ_ERROR_MIDWARE_IO)
                        }
                    } catch (ex: PlayerException) {
                        Utils.deleteFile(tmpRecordFilePath)
                        Utils.deleteFile(psFilePath)
                        Utils.deleteFile(mp4FilePath)
                        Utils.deleteFile(picturePath)
                        throw ex
                    }
                    recordTask = Triple(psFilePath, mp4FilePath, picturePath)
                    return@BaseCall recordTask!!
                } else {
                    throw PlayerException(ErrorCode.EZ_ERROR_MIDWARE_STATUS)
                }
            }
        }
    }


    /**
     * Ignored after release.
     */
    override var isSoundOpenInternal: Boolean = false
        set(value) {
            if (isRelease()) return
            field = value
            // While any intercom is talking, sound stays stopped even when true is stored.
            if (GlobalHolder.talkingIntercomCore.isEmpty() && field) {
                LogHelper.d(TAG) { "playSound $deviceSerial-$channelNo" }
                ezMediaPlayer?.playSound()
            } else {
                LogHelper.d(TAG) { "stopSound $deviceSerial-$channelNo" }
                ezMediaPlayer?.stopSound()
            }
        }

    /**
     * Uses the same frame listener as initSdkObject. A change with a live player takes effect at
     * once; otherwise it applies at the next start.
     */
    override var isEnableDisplayCallback = false
        set(value) {
            if (field != value) {
                field = value
                if (field) {
                    ezMediaPlayer?.setOnDisplayListener(object : EZMediaPlayer.OnDisplayListener {
                        override fun onDisplay(bs: ByteArray, nPTS: Int, nWidth: Int, nHeight: Int) {
                            if (isStop) return
                            listenerWrapper.onPlayDisplay(bs, nWidth, nHeight)
                        }
                    })
                } else {
                    ezMediaPlayer?.setOnDisplayListener(null)
                }
            }
        }

    /**
     * Set by the Call bodies below, even when not activating, and re-applied on each Doing.
     */
    override var isSubWindowEnable = false
        protected set
    override var isSubTextEnable = false
        protected set
    override var isIntelDataEnable = false
        protected set
    override var isHowlingSuppress = false
        protected set

    override var overlayFontPath: String? = null
    /**
     * The zoom crop was mapped against the old view size, so region 0 goes back to 1.
     */
    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        LogHelper.d(TAG) { " onSurfaceTextureSizeChanged $width $height" }
        zoomScale(0, 1f)
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }

    /**
     * The surface is removed from the player. Returning true lets the TextureView release the
     * SurfaceTexture.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        LogHelper.d(TAG) { " onSurfaceTextureDestroyed" }
        playSurface = null
        return true
    }

    /**
     * Stored, and sent to the player when the playSurface setter allows it; zoom is reset for the
     * new surface.
     */
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        LogHelper.d(TAG) { " onSurfaceTextureAvailable $width $height" }
        playSurface = surface
        zoomScale(0, 1f)
    }

    /**
     * When enabled the main view traces; assistant view 0 is set not to trace in both cases.
     */
    override var isSuperEyeEffectEnable = false
        internal set(value) {
            if (field != value) {
                field = value
                if (field) {
                    playView.also {
                        assistantPlayViews[0]?.isTracing = false
                        it?.isTracing = true
                    }
                } else {
                    playView.also {
                        assistantPlayViews[0]?.isTracing = false
                        it?.isTracing = false
                    }
                }
            }
        }

    override var fecFunction: FecFunction? = null
        protected set

    /**
     * Allowed only while stopped, else a status error. It is created once and picked up by
     * initSdkObject at the next start.
     */
    override fun initFecFunction(isArc: Boolean) {
        if (status is StreamStatus.Stop) {
            if (fecFunction == null) {
                fecFunction = FecFunction(this, source, isArc)
            }
        } else {
            throw PlayerException(ErrorCode.EZ_ERROR_MIDWARE_STATUS)
        }
    }

    /**
     * One crop per region, in video pixels: index 0 for the main view, then the assistant views.
     */
    internal var zoomRects = Array<Rect>(ASSISTANT_VIEW_COUNT + 1) { Rect() }
    /**
     * Zoom factors per region; 1 means the whole video is shown.
     */
    private var zoomScales = Array<Float>(ASSISTANT_VIEW_COUNT + 1) { 1f }

    override fun getZoomScale(regionNum: Int): Float {
        return zoomScales[regionNum]
    }

    /**
     * Listeners hear only real changes.
     */
    private fun setZoomScale(regionNum: Int, scale: Float) {
        if (zoomScales[regionNum] != scale) {
            zoomScales[regionNum] = scale
            listenerWrapper.onZoomScale(regionNum, scale)
        }
    }

    /**
     * Shifts the rect back inside the video without resizing it. For example, left -100 to right
     * 860 on a 1920-wide video moves by 100 to 0 to 960.
     */
    internal fun judgeRect(rect: Rect) {
        var translateX = 0
        var translateY = 0
        if (rect.left < 0) {
            translateX = abs(rect.left)
        }
        if (rect.top < 0) {
            translateY = abs(rect.top)
        }
        if (rect.right > videoWidth) {
            translateX = videoWidth - rect.right
        }
        if (rect.bottom > videoHeight) {
            translateY = videoHeight - rect.bottom
        }
        rect.offset(translateX, translateY)
    }

    /**
     * Only when the base gives no limit. Device camera sources qualify: local playback while
     * Doing, any other while activating.
     */
    override fun checkStreamLimit(): StreamLimitHelper.StreamLimitInfo? {
        val streamLimitInfo = super.checkStreamLimit()
        if (streamLimitInfo == null) {
            if (source is DeviceCameraSource && ((source is LocalPlaybackSource && status == StreamStatus.Doing) || (source !is LocalPlaybackSource && isActivating))) {
                LogHelper.d(TAG) { "disableStreamLimit $disableStreamLimit" }
                // The limit needs it enabled, a positive stop time, and a private stream or proxy
                // fetch type. With 300, the info carries 300 and 300000.
                if (disableStreamLimit.not() && streamStopTime > 0 && (streamFetchType == StreamConst.STREAM_FETCH_TYPE_PRIVATE_STREAM || streamFetchType == StreamConst.STREAM_FETCH_TYPE_ANT_PROXY)) {
                    return StreamLimitHelper.StreamLimitInfo(
                        false, streamStopTime, STREAM_STOP_COUNT_DOWN_TIME, streamStopTime * 1000L)
                }
            }
        }
        return streamLimitInfo
    }

    override fun zoomScale(regionNum: Int, scale: Float, centerX: Float, centerY: Float) {
        // An assistant region without a surface cannot be zoomed.
        if (regionNum > 0 && assistantPlaySurfaces[regionNum - 1] == null) {
            return
        }
        // While the FEC function is open, zoom is not handled here.
        if (fecFunction?.isOpen == true) return
        // The centre comes in the pixels of the region's view.
        val view = if (regionNum == 0) playView else assistantPlayViews[regionNum - 1]
        // A reset to 1 is always let through; any other scale needs a playing player and a view
        // that is there and not tracing.
        if (scale != 1f) {
            if (ezMediaPlayer == null || !ezMediaPlayer!!.isPlaying || view == null || view.isTracing) {
                return
            }
        }
        // What the view shows now: the whole video at scale 1, else the crop that the earlier
        // zooms and moves leave (read when the player work runs).
        val shownRect = if (getZoomScale(regionNum) == 1f) null else zoomRects[regionNum]

        // Scale and notice happen at once; the player work follows on playExecutor and is skipped
        // if the stream stopped meanwhile.
        setZoomScale(regionNum, scale)
        BaseCall<Unit, NoException> {
            if (isActivating) {
                ezMediaPlayer?.apply {
                    // Any earlier zoom on the region is cleared first, and the internal setup flag
                    // brackets the change.
                    setupZoom(regionNum, null)
                    setInternalSetupZoom(true)

                    if (scale != 1f) {
                        // The centre is mapped from view pixels into the part of the video that
                        // the view shows: the middle of a 640x360 view showing all of a 1920x1080
                        // video is (960,540).
                        val shown = shownRect ?: Rect(0, 0, videoWidth, videoHeight)
                        val centerF = floatArrayOf(shown.left + centerX * shown.width() / view!!.width,
                            shown.top + centerY * shown.height() / view.height)
                        zoomRects[regionNum].apply {
                            set(0, 0, videoWidth, videoHeight)
                            // The crop size is the video size divided by scale, centred on the
                            // mapped point, in video pixels. For example, 1920x1080 at scale 2
                            // centred at (960,540) gives left 480, top 270, right 1440 and bottom
                            // 810.
                            val targetWidth = videoWidth / scale
                            val targetHeight = videoHeight / scale
                            left = (centerF[0] - targetWidth / 2f).toInt()
                            top = (centerF[1] - targetHeight / 2f).toInt()
                            // The first check moves left and top in while right and bottom are
                            // still the full video; the second clamps the finished rect. A centre
                            // of (200,100) at scale 2 on 1920x1080 ends as 0,0 to 960,540.
                            judgeRect(this)
                            right = left + targetWidth.toInt()
                            bottom = top + targetHeight.toInt()
                            judgeRect(this)
                        }
                        setup(regionNum, zoomRects[regionNum], null, null)
                    } else {
                        // At scale 1 the crop is the whole video, so later zooms map from the full
                        // frame.
                        zoomRects[regionNum].set(0, 0, videoWidth, videoHeight)
                    }
                    setInternalSetupZoom(false)
                    refreshPlay()
                }
            }
        }.async(playExecutor).execute(null)
    }

    override fun zoomMove(regionNum: Int, deltaX: Float, deltaY: Float) {
        BaseCall<Unit, NoException> {
            // A move that would push the right or bottom edge below 0 is dropped whole. Otherwise
            // the rect shifts by the deltas, scaled from the region view's pixels to video pixels
            // (the crop's size over the view's) and rounded, and is clamped back inside the video.
            // For example, a 960-wide crop in an 800-wide view moves 120 for a 100 px drag.
            if (zoomRects[regionNum].right - deltaX < 0 || zoomRects[regionNum].bottom - deltaY < 0) return@BaseCall
            val view = if (regionNum == 0) playView else assistantPlayViews[regionNum - 1]
            // Only a playing player with an existing region view is moved.
            if (ezMediaPlayer != null && ezMediaPlayer!!.isPlaying && regionNum <= ASSISTANT_VIEW_COUNT && view != null) {
                ezMediaPlayer?.apply {
                    setupZoom(regionNum, null)
                    setInternalSetupZoom(true)
                    zoomRects[regionNum].apply {
                        // Offsets are rounded to whole video pixels; a negative drag moves left or
                        // up.
                        offset((deltaX * width() / view.width).roundToInt(), (deltaY * height() / view.height).roundToInt())
                    }
                    judgeRect(zoomRects[regionNum])
                    setup(regionNum, zoomRects[regionNum], null, null)
                    setInternalSetupZoom(false)
                    refreshPlay()
                }
            }
        }.async(playExecutor).execute(null)
    }

    @CheckResult
    override fun setSubWindow(enable: Boolean): Call<Unit, NoException> {
        // The flag is kept even when not activating, so the Doing status change can apply it
        // later.
        return BaseCall {
            isSubWindowEnable = enable
            if (isActivating) {
                ezMediaPlayer?.setSubWindow(if (enable) 1 else 0)
            }
        }
    }

    @CheckResult
    override fun setSubText(enable: Boolean): Call<Unit, NoException> {
        return BaseCall {
            isSubTextEnable = enable
            if (isActivating) {
                ezMediaPlayer?.setSubText(if (enable) 1 else 0)
            }
        }
    }

    @CheckResult
    override fun setIntelData(enable: Boolean): Call<Unit, NoException> {
        return BaseCall {
            isIntelDataEnable = enable
            if (isActivating) {
                ezMediaPlayer?.setIntelData(if (enable) 1 else 0)
            }
        }
    }

    @CheckResult
    override fun setHowlingSuppress(enable: Boolean): Call<Unit, NoException> {
        return BaseCall {
            isHowlingSuppress = enable
            if (isActivating) {
                // Passes the flag with fixed parameters.
                ezMediaPlayer?.setHSParam(isHowlingSuppress, 4, 500)
            }
        }
    }

    @CheckResult
    override fun setSuperEyeEffect(enable: Boolean, keepEffect: Boolean): Call<Unit, PlayerException> {
        // Needs an activating stream (else 9001); a failing player result is thrown as its code.
        // On success the flag is set, assistant view 0 becomes the mini view and zoom is reset.
        return BaseCall(PlayCoreSetSuperEyeEffectTask(this, enable, keepEffect))
    }

    /**
     * Mirrors the main view's handlers for player region index + 1.
     */
    private inner class AssistantSurfaceTextureListener(val index: Int) : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
            LogHelper.d(TAG) { " onSurfaceTextureSizeChanged assistant $width $height" }
            zoomScale(index + 1, 1f)
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            LogHelper.d(TAG) { " onSurfaceTextureDestroyed assistant" }
            setAssistantPlaySurface(index, null)
            return true
        }

        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            LogHelper.d(TAG) { " onSurfaceTextureAvailable assistant $width $height" }
            setAssistantPlaySurface(index, surface)
            zoomScale(index + 1, 1f)
        }
    }

    companion object {
        internal const val TAG = Const.STM_TAG
        /**
         * Sizes the surface and view arrays at 1 and the zoom arrays at 2.
         */
        private const val ASSISTANT_VIEW_COUNT = 1
        /**
         * Passed as the third StreamLimitInfo value when checkStreamLimit builds a limit.
         */
        private const val STREAM_STOP_COUNT_DOWN_TIME = 5
        /**
         * The system config's stream stop time when positive. Otherwise 300 when the system
         * property reads "0" or is unset, else 0, which turns the limit off because
         * checkStreamLimit needs a positive value. Evaluated once per process.
         */
        private val streamStopTime by lazy {
            StreamStopTimeDefault().let {
                if (it > 0) {
                    it
                } else {
                    if (SystemProperties.get("330031", "0") == "0") 300 else 0
                }
            }
        }
    }
}

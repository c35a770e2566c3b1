/*
 * Plays a local file or URL source through an ExoPlayer SimpleExoPlayer behind the stream core's
 * play-core contract. Player state callbacks are turned into EZMediaPlayer media-info events
 * through handleInfo, and the internal listener registered in init maps those events to the
 * prepared flag, the Doing status, the volume and video-size notifications. pause, resume and seek
 * run as calls on playExecutor and choose what to do from the current status. bPlayTime holds the
 * position saved on pause or stop, and each start seeks back to it.
 */
package com.cydalin.stream.core

import android.net.Uri

import com.ez.player.EZMediaPlayer
import com.cydalin.common.GlobalHolder
import com.cydalin.common.LogHelper
import com.cydalin.error.ErrorCode
import com.cydalin.error.NoException
import com.cydalin.log.sdk.StreamMasterEvent
import com.cydalin.stream.StreamStatus
import com.cydalin.stream.call.BaseCall
import com.cydalin.stream.listener.PlayListenerWrapper
import com.cydalin.stream.source.LocalFilePlaybackSource
import com.cydalin.stream.source.UrlPlaybackSource
import com.cydalin.stream.source.internal.PlaySource
import com.cydalin.stream.source.internal.PlaybackSource
import com.cydalin.stream.source.internal.StopTimeFromSourcePlaybackSource
import com.cydalin.stream.view.PlayTextureView
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.video.VideoListener

/**
 * 系统播放内核
 */
class SystemPlayCore(internal val source: PlaySource) : BasePlayCore(source) {

    override val listenerWrapper: PlayListenerWrapper = PlayListenerWrapper()

    protected override val masterEvent: StreamMasterEvent? = null

    /**
     * Created only in startInternal and kept across stops; only release sets it back to null.
     */
    private var exoPlayer: SimpleExoPlayer? = null
        set(value) {
            if (field != value) {
                LogHelper.d("PlayerMW_Stream") { "exoPlayer set $exoPlayer $value" }
                field = value
            }
        }

    /**
     * Set on each prepared event; nothing in this class sets it back to false.
     */
    internal var isPrepared = false

    override var playView: PlayTextureView? = null
        set(value) {
            if (field != value) {
                LogHelper.d("PlayerMW_Stream") { "setPlayView $playView $value" }
                field = value
                // Binds the new view to a player that already exists; if none exists yet,
                // startInternal binds playView when it builds the player.
                exoPlayer?.setVideoTextureView(field)
            }
        }

    override fun setPlayTime() {
        exoPlayer?.also {
            // Saves the position so that the next startInternal seeks back to it; it is called on
            // pause and on entering Stop.
            bPlayTime = it.currentPosition
        }
    }

    override val videoWidth: Int
        get() = exoPlayer?.videoFormat?.width ?: 0

    override val videoHeight: Int
        get() = exoPlayer?.videoFormat?.height ?: 0

    override var isSoundOpenInternal: Boolean = false
        set(value) {
            // Once released, writes are dropped and the volume is left alone.
            if (isRelease()) return
            field = value
            // 开启对讲时不打开声音
            if ((GlobalHolder.talkingIntercomCore.isEmpty()) && field) {
                //打开声音
                exoPlayer?.volume = 1f
            } else {
                //关闭声音
                exoPlayer?.volume = 0f
            }
        }


    init {
        addInternalListener(object : StreamCore.InternalListener {
            override fun onInfo(info: EZMediaPlayer.MediaInfo) {
                when (info) {
                    EZMediaPlayer.MediaInfo.MEDIA_INFO_PLAY_PREPARED -> {
                        isPrepared = true//准备好了
                        // Assigning isSoundOpen to itself runs its setter again, so the volume can
                        // now be applied to the player, which starts muted.
                        isSoundOpen = isSoundOpen  //判断是否要打开声音
                        //需要根据stoptime停止的播放源回调
                        (source as? StopTimeFromSourcePlaybackSource)?.also {
                            // Uses the media duration as the stop time, or 0 when the player is
                            // gone.
                            it.stopTime = exoPlayer?.duration ?: 0L
                        }
                    }
                    EZMediaPlayer.MediaInfo.MEDIA_INFO_START_PLAYING -> {
                        status = StreamStatus.Doing
                    }
                    EZMediaPlayer.MediaInfo.MEDIA_INFO_VIDEO_SIZE_CHANGED -> {
                        LogHelper.d("PlayerMW_Stream") { "video_size_changed ${videoWidth} $videoHeight" }
                        listenerWrapper.onVideoSizeChange(videoWidth, videoHeight)
                    }
                    else -> {
                    }
                }
            }
        })
    }

    override fun onStatusChange(oldStatus: StreamStatus, newStatus: StreamStatus) {
        super.onStatusChange(oldStatus, newStatus)
        // Entering Stop stores the current position, so a later resume or seek restarts from it.
        if (newStatus is StreamStatus.Stop) {
            setPlayTime()
        }
    }

    override fun startInternal() {
        super.startInternal()
        // The player is built only once; later starts reuse it, prepare it again (stop() and the
        // end leave it idle) and seek to the saved position.
        if (exoPlayer == null) {//全新创建
            val uri: Uri = if (source is LocalFilePlaybackSource) {
                //本地文件播放
                Uri.parse(source.filePath)
            } else if (source is UrlPlaybackSource) {    //网络地址播放
                Uri.parse(source.url)
            } else {
                // Only local-file and URL sources are supported; any other source makes start fail
                // here.
                throw UnsupportedOperationException()
            }
            // Calls reach the player from playExecutor, so wrong-thread use is set not to throw.
            exoPlayer = SimpleExoPlayer.Builder(GlobalHolder.application).build().apply { setThrowsWhenUsingWrongThread(false) }
            exoPlayer!!.apply {
                // Starts muted; sound is turned on only by the prepared handler through
                // isSoundOpen.
                volume = 0f
                addVideoListener(object : VideoListener {
                    override fun onVideoSizeChanged(
                        width: Int,
                        height: Int,
                        unappliedRotationDegrees: Int,
                        pixelWidthHeightRatio: Float
                    ) {
                        handleInfo(EZMediaPlayer.MediaInfo.MEDIA_INFO_VIDEO_SIZE_CHANGED)
                    }
                })
                addListener(object : Player.EventListener {
                    override fun onPlayerStateChanged(
                        playWhenReady: Boolean,
                        playbackState: Int
                    ) {
                        LogHelper.d("PlayerMW_Stream", "system play playWhenReady=$playWhenReady playbackState=$playbackState")
                        when (playbackState) {
                            // READY is reported again after buffering or seeking, not only once.
                            // For example, resume from Pause sets playWhenReady to true, READY
                            // arrives with true, and START_PLAYING moves the status to Doing,
                            // because resume itself leaves the status unchanged.
                            Player.STATE_READY -> {
                                handleInfo(EZMediaPlayer.MediaInfo.MEDIA_INFO_PLAY_PREPARED)
                                if (playWhenReady) {
                                    handleInfo(EZMediaPlayer.MediaInfo.MEDIA_INFO_START_PLAYING)
                                }
                            }
                            Player.STATE_ENDED -> {
                                // Reaching the end of the media completes the stream.
                                complete()
                            }
                        }
                    }

                    override fun onPlayerError(error: ExoPlaybackException) {
                        LogHelper.e("PlayerMW_Stream", "system play error ${error.message}")
                        // Any player error stops the core with the system-player error code.
                        this@SystemPlayCore.stop(ErrorCode.EZ_ERROR_MIDWARE_SYSTEM_PLAYER)
                    }
                })
                val dataSourceFactory = DefaultDataSourceFactory(GlobalHolder.application, "Ezviz")
                val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
                setVideoTextureView(playView)
                prepare(mediaSource)
            }
        } else {
            exoPlayer?.prepare()
        }
        // On a first start this seeks to whatever bPlayTime already holds; on later starts it
        // seeks to the position saved when the stream paused or stopped.
        exoPlayer?.playWhenReady = true
        exoPlayer?.seekTo(bPlayTime)
    }

    //结束加载或播放中动作
    override fun stopInternal(byUser: Boolean) {
        super.stopInternal(byUser)
        // Stops the player but keeps the instance, so the next start only has to prepare it again.
        exoPlayer?.stop()
    }

    override fun pause() {
        BaseCall<Unit, NoException> {
            // Pausing is only possible while playing. A stream that is still loading is stopped
            // instead, and any other status is ignored.
            if (status == StreamStatus.Doing) {
                status = StreamStatus.Pause()
                setPlayTime()
                exoPlayer?.playWhenReady = false
            } else if (status is StreamStatus.Load) {
                stop(byUser = true)
            }
        }.async(playExecutor).execute(null)
    }

    override fun resume() {
        BaseCall<Unit, NoException> {
            if (status is StreamStatus.Pause) {
                // Only playWhenReady changes here; the READY callback then sets the status to
                // Doing. From Stop, start() plays again from bPlayTime.
                exoPlayer?.playWhenReady = true
            } else if (status is StreamStatus.Stop) {
                start()
            }
        }.async(playExecutor).execute(null)
    }

    override fun seek(seekTime: Long) {
        BaseCall<Unit, NoException> {
            //无论到了load，doing，pause,stop都可以滑动,同时不要早于开始时间
            val time = seekTime.coerceAtLeast((source as PlaybackSource).startTime)
            when (status) {
                StreamStatus.Doing -> {
                    bPlayTime = time
                    exoPlayer?.seekTo(bPlayTime)
                }
                is StreamStatus.Pause -> {
                    bPlayTime = time
                    // Seeking while paused also resumes playback.
                    exoPlayer?.playWhenReady = true
                    exoPlayer?.seekTo(bPlayTime)
                }
                is StreamStatus.Stop -> {
                    bPlayTime = time
                    start()
                }
                is StreamStatus.Load -> {
                    // A stream that is still loading is stopped and started again at the new time.
                    stop(byUser = true)
                    bPlayTime = time
                    start()
                }
                else -> {
                }
            }
        }.async(playExecutor).execute(null)
    }

    override fun release() {
        super.release()
        // The player is released before it is set to null, so the playView setter that follows has
        // no player to rebind.
        exoPlayer?.release()
        exoPlayer = null
        playView = null
    }

    override val playInfo: String
        get() = "系统播放\nw:$videoWidth h:$videoHeight"
}

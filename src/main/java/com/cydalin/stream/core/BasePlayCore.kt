/*
 * Base playback core that declares capabilities which default to off, neutral values or calls that
 * do nothing. It also declares the abstract view, size, sound and play-time members each concrete
 * core must supply. Play time is kept in bPlayTime, seeded from a playback source's start time,
 * and refreshed through setPlayTime only while the stream is doing or paused. Sound is tracked
 * globally through GlobalHolder. Turning sound on makes this core the holder, while turning it off
 * or stopping clears the slot only when this core holds it.
 */
package com.cydalin.stream.core

import android.graphics.Bitmap
import androidx.annotation.CheckResult
import com.cydalin.common.GlobalHolder
import com.cydalin.error.NoException
import com.cydalin.error.PlayerException
import com.cydalin.param.model.PlayCloudSpaceFile
import com.cydalin.param.model.PlaybackFile
import com.cydalin.stream.StreamStatus
import com.cydalin.stream.call.BaseCall
import com.cydalin.stream.call.Call
import com.cydalin.stream.core.function.FecFunction
import com.cydalin.stream.listener.PlayListenerWrapper
import com.cydalin.stream.source.internal.PlaySource
import com.cydalin.stream.source.internal.PlaybackSource
import com.cydalin.stream.view.PlayTextureView

/**
 * 基础播放核心
 */
abstract class BasePlayCore(source: PlaySource) : StreamCore(source) {

    /**
     * Starts at the PlaybackSource start time, or 0 for any other source type; the playTime getter
     * returns this value.
     */
    protected var bPlayTime: Long = (source as? PlaybackSource)?.startTime ?: 0L

    /** 无视任何码流限制播放 */
    open var disableStreamLimit: Boolean = false

    /** 是否硬件播放或软件播放 */
    open var isHard: Boolean = false

    /** 获取码流大小 */
    open val streamFlow: Long get() = 0L

    /** 内部监听器包装 */
    override val listenerWrapper: PlayListenerWrapper = PlayListenerWrapper()

    /** 获取鱼眼矫正功能对象 */
    open val fecFunction: FecFunction? = null

    /** 是否启用显示回调 */
    open var isEnableDisplayCallback: Boolean = false

    /** 是否启用子窗口 */
    open val isSubWindowEnable: Boolean = false

    /** 是否启用叠加文字 */
    open val isSubTextEnable: Boolean = false

    /** 是否启用视频智能检测分析数据获取功能 */
    open val isIntelDataEnable: Boolean = false

    /** 是否启用啸叫抑制 */
    open val isHowlingSuppress: Boolean = false

    /**
     * Null by default; nothing in this base class reads it.
     */
    open var overlayFontPath: String? = null

    /** 是否启用魔眼特效 */
    open val isSuperEyeEffectEnable: Boolean = false

    /** 正在播放的录像文件 */
    open fun getPlayingFile(): PlaybackFile? = null

    /** 是否正在录像 */
    open val isRecording: Boolean = false

    /** 播放速度 */
    open fun getPlayRate(): Int = 1

    open val streamType: Int = 1

    /**
     * Has no default value: reading it on a core that does not override it throws
     * UnsupportedOperationException.
     */
    open val streamFetchType: Int get() = throw UnsupportedOperationException()

    /** 要渲染的 PlayTextureView */
    abstract var playView: PlayTextureView?

    // 设置辅助播放窗口
    open fun setAssistantPlayView(index: Int, assistantPlayView: PlayTextureView?) {}

    // 切换播放窗口到辅助播放窗口
    open fun switchPlayView(assistantPlayViewIndex: Int): Boolean = false

    /**
     * True in StreamStatus.Doing or any Pause state; the is check matches every Pause instance
     * rather than a single object.
     */
    internal val isActivating: Boolean
        get() = status == StreamStatus.Doing || status is StreamStatus.Pause

    /** 获取播放时间 */
    open val playTime: Long
        get() {
            // Outside those states the last stored value is returned unchanged, so after a stop
            // the last time set stays readable.
            if (isActivating) {
                setPlayTime()
            }
            return bPlayTime
        }

    protected abstract fun setPlayTime(): Unit

    /** 获取视频宽度 */
    abstract val videoWidth: Int

    /** 获取视频高度 */
    abstract val videoHeight: Int

    /**
     * Raw sound state implemented by subclasses; isSoundOpen wraps it with the global holder
     * bookkeeping.
     */
    internal abstract var isSoundOpenInternal: Boolean

    /** 是否打开声音 */
    var isSoundOpen: Boolean
        get() = isSoundOpenInternal
        set(value) {
            if (value) {
                // The holder slot is simply replaced; the previous holder core's own
                // isSoundOpenInternal is not changed here.
                if (GlobalHolder.soundOpenPlayCore !== this) {
                    GlobalHolder.soundOpenPlayCore = this
                }
                isSoundOpenInternal = value
            } else {
                // Turning sound off always closes this core's sound; only the current holder also
                // gives up the holder slot.
                if (GlobalHolder.soundOpenPlayCore === this) {
                    GlobalHolder.soundOpenPlayCore = null
                }
                isSoundOpenInternal = value
            }
        }

    /**
     * The default does nothing and leaves fecFunction null.
     */
    open fun initFecFunction(isArc: Boolean) {}

    /** 子窗口控制 */
    @CheckResult
    open fun setSubWindow(enable: Boolean): Call<Unit, NoException> = BaseCall { }

    /** 叠加文字控制 */
    @CheckResult
    open fun setSubText(enable: Boolean): Call<Unit, NoException> = BaseCall { }

    /** 获取视频智能检测分析数据 */
    @CheckResult
    open fun setIntelData(enable: Boolean): Call<Unit, NoException> = BaseCall { }

    /**
     * The default returns a call that does nothing.
     */
    @CheckResult
    open fun setHowlingSuppress(enable: Boolean): Call<Unit, NoException> = BaseCall { }

    /** 魔眼特效 */
    @CheckResult
    open fun setSuperEyeEffect(
        enable: Boolean,
        keepEffect: Boolean
    ): Call<Unit, PlayerException> = BaseCall { }

    /**
     * Runs the base stop first, then clears the global sound slot only if this core holds it, so
     * stopping one core cannot clear another core's sound ownership.
     */
    override fun stopInternal(byUser: Boolean) {
        super.stopInternal(byUser)
        if (GlobalHolder.soundOpenPlayCore === this) GlobalHolder.soundOpenPlayCore = null
    }

    /**
     * pause and resume do nothing by default; playTime still refreshes while the status is a Pause
     * state.
     */
    open fun pause() {}

    open fun resume() {}

    /** seek */
    open fun seek(seekTime: Long) {}

    open fun seek(file: PlayCloudSpaceFile, seekTime: Long) {}

    /** 异步获取视频当前帧 */
    open fun getFrame(targetWidth: Int = 0, targetHeight: Int = 0): Call<Bitmap?, NoException> =
        BaseCall { null }

    /**
     * 从一个文件获取帧数据（抽帧）
     */
    open fun getFrame(filePath: String): Call<Boolean, NoException> = BaseCall { false }

    /** 截图 */
    @CheckResult
    open fun capture(filePath: String): Call<String, PlayerException> = BaseCall { filePath }

    /**
     * 设置停止时截图的文件路径提供者
     */
    open fun setCaptureOnStop(filePath: (() -> String)?) {}

    /** 启动录像 */
    @CheckResult
    open fun startRecord(
        psFilePath: String?,
        mp4FilePath: String?,
        picturePath: String,
    ): Call<Triple<String?, String?, String>, PlayerException> = BaseCall { Triple(psFilePath, mp4FilePath, picturePath) }

    /** 停止录像 */
    @CheckResult
    open fun stopRecord(): Call<Unit, PlayerException> = BaseCall { }

    /**
     * The default scale is 1 for every region, whatever regionNum is passed.
     */
    open fun getZoomScale(regionNum: Int): Float = 1F

    /**
     * The default ignores every argument; when no centre is given it is (0, 0).
     */
    open fun zoomScale(regionNum: Int, scale: Float, centerX: Float = 0F, centerY: Float = 0F) {}

    open fun zoomMove(regionNum: Int, deltaX: Float, deltaY: Float) {}

    /** 设置播放速度 */
    @CheckResult
    open fun setPlayRate(playRate: Int): Call<Boolean, NoException> = BaseCall { false }

    /**
     * Each concrete core must supply this string; no default is given.
     */
    abstract val playInfo: String
}

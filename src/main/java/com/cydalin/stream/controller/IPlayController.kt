package com.cydalin.stream.controller

import android.graphics.Bitmap
import com.cydalin.error.NoException
import com.cydalin.error.PlayerException
import com.cydalin.param.model.PlayCloudSpaceFile
import com.cydalin.param.model.PlaybackFile
import com.cydalin.stream.call.Callback
import com.cydalin.stream.controller.function.IFecController
import com.cydalin.stream.listener.PlayListener
import com.cydalin.stream.view.PlayTextureView

/**
 * 播放控制器接口.
 *
 * 提供播放视图管理、声音开关、功能开关、抓图录像、数字变焦、播放控制以及鱼眼矫正。
 */
interface IPlayController : IController<PlayListener> {

    /** 当前播放视图的区域值, 用作数字变焦的默认区域. */
    fun getPlayViewRegionNum(): Int

    /** 副屏播放视图. */
    var assistantPlayView: PlayTextureView?


    /** 切换主副播放视图显示. */
    fun switchPlayView():Boolean


    /** 获取取流方式. */
    fun getStreamFetchType():Int


    /** true 表示回放链路, false 表示实时链路. */
    val isPlayback:Boolean

    /** 是否硬解码. */
    var isHard:Boolean

    /** 当前播放时间. */
    val playTime:Long

    /** 获取流量. */
    fun getStreamFlow():Long
    /** 在播放时开启或关闭声音. */
    fun isSoundOpen():Boolean
    fun setSoundOpen(value: Boolean)
    /** 是否关闭码流限制. */
    fun getDisableStreamLimit():Boolean
    fun setDisableStreamLimit(value: Boolean)
    /** 是否开启每一帧的显示回调. */
    fun isEnableDisplayCallback():Boolean
    fun setEnableDisplayCallback(value: Boolean)

    /** 获取码流类型. */
    fun getStreamType():Int

    //─────────────────────────────────── 功能开关 ────────────────────────────────────
    /** 子窗口是否开启. */
    fun isSubWindowEnable(): Boolean

    /**
     * Only setter for the sub-window flag; it is read back through isSubWindowEnable().
     */
    fun setSubWindow(enable: Boolean)

    /** 字幕是否开启. */
    fun isSubTextEnable(): Boolean


    fun setSubText(enable: Boolean)

    /** 智能信息是否开启. */
    fun isIntelDataEnable(): Boolean

    fun setIntelData(enable: Boolean)


    /** 防啸叫是否开启. */
    fun isHowlingSuppress(): Boolean

    fun setHowlingSuppress(enable: Boolean)

    /** 超级眼是否开启. */
    fun isSuperEyeEffectEnable(): Boolean

    /**
     * Errors reach the callback as PlayerException; with the default null callback the result is
     * not reported.
     */
    fun setSuperEyeEffect(enable: Boolean, keepEffect: Boolean, callback: Callback<Unit, PlayerException>? = null)

    /** 设置 OSD 文字叠加字体路径. */
    fun getOverlayFontPath():String?
    fun setOverlayFontPath(value: String?)

    //─────────────────────────────────── 抓图 / 录像 ────────────────────────────────────

    fun getFrame(targetWidth: Int,targetHeight: Int):Bitmap?
    /** 获取当前帧. */
    fun getFrame():Bitmap?

    fun getFrame(targetWidth: Int,targetHeight: Int,callback: Callback<Bitmap?, NoException>?)

    /**
     * Asynchronous form of getFrame(); the NoException error type means the callback carries no
     * failure value.
     */
    fun getFrame(callback: Callback<Bitmap?, NoException>?)

    /**
     * Saves the current frame to filePath and returns a Boolean for the outcome instead of a
     * Bitmap.
     */
    fun getFrame(filePath: String): Boolean

    /**
     * Asynchronous form of getFrame(filePath); the Boolean outcome arrives through the callback.
     */
    fun getFrame(filePath: String,callback: Callback<Boolean, NoException>?)


    /** 抓图并保存到 [filePath]. */
    fun capture(filePath: String,callback: Callback<String, PlayerException>? = null)

    /** 播放停止时抓图, [filePath] 提供保存路径. */
    fun setCaptureOnStop(filePath: (() -> String)?)

    /** 录像状态. true: 正在录像; false: 没有录像. */
    fun isRecording(): Boolean

    /**
     * 开启录像.
     *
     * @param psFilePath PS 录像文件路径
     * @param mp4FilePath MP4 录像文件路径
     * @param picturePath 抓图文件路径
     */
    fun startRecord(psFilePath: String?, mp4FilePath: String?,
                    picturePath: String, callback: Callback<Triple<String?,String?,String>, PlayerException>? = null)


    /** 停止录像. */
    fun stopRecord()

    //─────────────────────────────────── 数字变焦 ────────────────────────────────────

    /** 最大变焦系数. */
    var maxZoomScale:Float


    /**
     * 获取指定区域的数字变焦系数.
     *
     * @param regionNum 区域值
     * @return 变焦系数值
     */
    fun getZoomScale(regionNum:Int = getPlayViewRegionNum()):Float

    /**
     * 以 ([centerX], [centerY]) 为中心放大/缩小指定系数.
     *
     * @param regionNum 区域值
     * @param scale 变焦系数值
     */
    fun zoomScale(regionNum:Int = getPlayViewRegionNum(),scale:Float,centerX:Float, centerY:Float)

    /**
     * 控制数字变焦后画幅移动.
     *
     * @param regionNum 区域值
     * @param deltaX X轴偏移量
     * @param deltaY Y轴偏移量
     */
    fun zoomMove(regionNum:Int = getPlayViewRegionNum(),deltaX:Float, deltaY:Float)

    /**
     * 复位数字变焦.
     *
     * @param regionNum 区域值
     */
    fun zoomReset(regionNum:Int = getPlayViewRegionNum())

    //─────────────────────────────────── 播放控制 ────────────────────────────────────
    /**
     * 启动播放.
     *
     * @param secretKey 密钥
     */
    fun start(secretKey:String? = null)

    /** 暂停播放. */
    fun pause()

    /** 恢复播放. */
    fun resume()

    /** 定位到指定时间. */
    fun seek(seekTime: Long)

    /** 定位到指定云存储文件的指定时间. */
    fun seek(file: PlayCloudSpaceFile,seekTime: Long)

    /**
     * Nullable return, so callers must handle the case where no PlaybackFile is given.
     */
    fun getPlayingFile():PlaybackFile?

    /** 当前播放速率. */
    fun getPlayRate(): Int

    /** 设置播放速率. */
    fun setPlayRate(playRate: Int,callback: Callback<Boolean, NoException>? = null)

    /** 获取鱼眼矫正控制器. */
    fun getFecController():IFecController?

    /** 初始化鱼眼矫正控制器. */
    fun initFecController(isArc: Boolean)
}

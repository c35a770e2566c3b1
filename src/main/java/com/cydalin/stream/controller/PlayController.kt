/*
 * Exposes one stream's playback controls by forwarding almost every call to the BasePlayCore that
 * getCore() casts from the inherited core. Core operations that return a task either run on
 * executor with an optional callback or, for the callback-free getFrame overloads, block the
 * calling thread through execute(). Views and FEC listeners arrive through setExternalDependency
 * and are cleared through removeExternalDependency. When a dependency is attached while the status
 * is Doing, the new listener gets the current zoom and FEC is opened again. Pause and resume act
 * differently depending on whether the source is a PlaybackSource.
 */
package com.cydalin.stream.controller

import android.graphics.Bitmap
import com.cydalin.error.NoException
import com.cydalin.error.PlayerException
import com.cydalin.param.model.PlayCloudSpaceFile
import com.cydalin.param.model.PlaybackFile
import com.cydalin.stream.StreamStatus
import com.cydalin.stream.call.Callback
import com.cydalin.stream.controller.function.FecController
import com.cydalin.stream.controller.function.IFecController
import com.cydalin.stream.core.BasePlayCore
import com.cydalin.stream.listener.PlayListener
import com.cydalin.stream.listener.function.FecListener
import com.cydalin.stream.source.internal.PlaySource
import com.cydalin.stream.source.internal.PlaybackSource
import com.cydalin.stream.view.PlayTextureView

internal class PlayController (
    val source: PlaySource
): Controller<PlayListener>(ControllerDependency(source)), IPlayController {
    /**
     * Fixed at construction from the source type, so the pause and resume branches can never
     * change for this controller.
     */
    override val isPlayback = source is PlaybackSource

    /**
     * setExternalDependency accepts only this inner subtype, so the fields here are the only views
     * and FEC listener the controller can receive.
     */
    inner class ExternalDependency: Controller<PlayListener>.ExternalDependency() {
        var playView: PlayTextureView? = null
        var assistantPlayView: PlayTextureView? = null
        var fecListener: FecListener? = null
    }

    /**
     * The setter forwards every assignment to the core, even when the value is unchanged, unlike
     * assistantPlayView below.
     */
    private var playView: PlayTextureView? = null
        set(value) {
            field = value
            getCore().playView = value
        }

    /**
     * The core is only updated when the view actually changes, and the view always goes to
     * assistant slot index 0.
     */
    override var assistantPlayView: PlayTextureView? = null
        set(value){
            if (field != value) {
                field = value
                getCore().setAssistantPlayView(0, value)
            }
        }

    override fun getPlayViewRegionNum(): Int {
        // Reports 0 when no play view is attached, for example after removeExternalDependency.
        return playView?.regionNum ?: 0
    }

    override fun switchPlayView(): Boolean {
        return getCore().switchPlayView(0)
    }

    internal fun getCore(): BasePlayCore {
        // Throws ClassCastException if the inherited core is not a BasePlayCore.
        return core as BasePlayCore
    }

    override fun getStreamFetchType(): Int = getCore().streamFetchType

    override var isHard: Boolean
        get() = getCore().isHard
        set(value) { getCore().isHard = value }

    override val playTime: Long
        get() = getCore().playTime

    override fun getStreamFlow(): Long {
        return getCore().streamFlow
    }

    override fun isSoundOpen(): Boolean {
        return getCore().isSoundOpen
    }

    override fun setSoundOpen(value: Boolean) {
        getCore().isSoundOpen = value
    }

    override fun getDisableStreamLimit(): Boolean {
        return getCore().disableStreamLimit
    }

    override fun setDisableStreamLimit(value: Boolean) {
        getCore().disableStreamLimit = value
    }

    override fun isEnableDisplayCallback(): Boolean {
        return getCore().isEnableDisplayCallback
    }

    override fun setEnableDisplayCallback(value: Boolean) {
        getCore().isEnableDisplayCallback = value
    }

    override fun getStreamType(): Int {
        return getCore().streamType
    }

    override fun isSubWindowEnable(): Boolean {
        return getCore().isSubWindowEnable
    }

    override fun setSubWindow(enable: Boolean) {
        // Passing a null callback makes this fire-and-forget, so failures are not reported to the
        // caller.
        getCore().setSubWindow(enable).async(executor).execute(null)
    }

    override fun isSubTextEnable(): Boolean {
        return getCore().isSubTextEnable
    }

    override fun setSubText(enable: Boolean) {
        getCore().setSubText(enable).async(executor).execute(null)
    }

    override fun isIntelDataEnable(): Boolean {
        return getCore().isIntelDataEnable
    }

    override fun setIntelData(enable: Boolean) {
        getCore().setIntelData(enable).async(executor).execute(null)
    }

    override fun isHowlingSuppress(): Boolean {
        return getCore().isHowlingSuppress
    }

    override fun setHowlingSuppress(enable: Boolean) {
        getCore().setHowlingSuppress(enable).async(executor).execute(null)
    }

    override fun isSuperEyeEffectEnable(): Boolean {
        return getCore().isSuperEyeEffectEnable
    }

    override fun setSuperEyeEffect(enable: Boolean, keepEffect: Boolean, callback: Callback<Unit, PlayerException>?) {
        getCore().setSuperEyeEffect(enable, keepEffect).async(executor).execute(callback)
    }

    override fun getOverlayFontPath(): String? {
        return getCore().overlayFontPath
    }

    override fun setOverlayFontPath(value: String?) {
        getCore().overlayFontPath = value
    }

    override fun getFrame(targetWidth: Int, targetHeight: Int): Bitmap? {
        // execute() without async runs on the caller's thread and returns only once the core
        // produces the bitmap or null.
        return getCore().getFrame(targetWidth, targetHeight).execute()
    }

    override fun getFrame(): Bitmap? {
        return getFrame(0, 0)
    }

    override fun getFrame(targetWidth: Int, targetHeight: Int, callback: Callback<Bitmap?, NoException>?) {
        getCore().getFrame(targetWidth, targetHeight).async(executor).execute(callback)
    }

    override fun getFrame(callback: Callback<Bitmap?, NoException>?) {
        getFrame(0, 0, callback)
    }

    override fun getFrame(filePath: String): Boolean {
        return getCore().getFrame(filePath).execute()
    }

    override fun getFrame(filePath: String, callback: Callback<Boolean, NoException>?) {
        getCore().getFrame(filePath).async(executor).execute(callback)
    }

    override fun capture(filePath: String, callback: Callback<String, PlayerException>?) {
        getCore().capture(filePath).async(executor).execute(callback)
    }

    override fun setCaptureOnStop(filePath: (() -> String)?) {
        getCore().setCaptureOnStop(filePath)
    }

    override fun isRecording(): Boolean {
        return getCore().isRecording
    }

    override fun startRecord(psFilePath: String?, mp4FilePath: String?, picturePath: String, callback: Callback<Triple<String?, String?, String>, PlayerException>?) {
        getCore().startRecord(psFilePath, mp4FilePath, picturePath).async(executor).execute(callback)
    }

    override fun stopRecord() {
        getCore().stopRecord().async(executor).execute(null)
    }

    override fun start(secretKey: String?) {
        // The key must be stored on the core before super.start(), so it is already in place when
        // the start begins.
        getCore().secretKey = secretKey
        super.start()
    }

    override var maxZoomScale: Float = 8.0f

    override fun getZoomScale(regionNum: Int): Float {
        return getCore().getZoomScale(regionNum)
    }

    override fun zoomScale(regionNum: Int, scale: Float, centerX: Float, centerY: Float) {
        // Clamps the scale to the range 1 to maxZoomScale: with the default 8, a request of 10
        // becomes 8 and a request of 0.5 becomes 1.
        val scaleNumber = Math.max(1.0f, Math.min(scale, maxZoomScale))
        getCore().zoomScale(regionNum, scaleNumber, centerX, centerY)
    }

    override fun zoomMove(regionNum: Int, deltaX: Float, deltaY: Float) {
        getCore().zoomMove(regionNum, deltaX, deltaY)
    }

    override fun zoomReset(regionNum: Int) {
        // Routing through zoomScale means the reset goes through the same clamping, with scale 1
        // at centre 0,0.
        zoomScale(regionNum, 1.0f, 0.0f, 0.0f)
    }

    // Live streams cannot be paused, so they are stopped instead
    override fun pause() {
        if (isPlayback)
            getCore().pause()
        else
            getCore().stop(0, 0, true)
    }

    override fun resume() {
        if (isPlayback)
            // For live streams pause() stopped the core, so resuming has to start it again.
            getCore().resume()
        else
            getCore().start()
    }

    override fun seek(seekTime: Long) {
        getCore().seek(seekTime)
    }

    override fun seek(file: PlayCloudSpaceFile, seekTime: Long) {
        getCore().seek(file, seekTime)
    }

    override fun getPlayingFile(): PlaybackFile? {
        return getCore().getPlayingFile()
    }

    override fun getPlayRate(): Int {
        return getCore().getPlayRate()
    }

    override fun setPlayRate(playRate: Int, callback: Callback<Boolean, NoException>?) {
        getCore().setPlayRate(playRate).async(executor).execute(callback)
    }

    private var bFecController: FecController? = null
    /**
     * Gives internal callers the concrete FecController, while getFecController exposes only the
     * interface.
     */
    internal fun getBFecController(): FecController? = bFecController
    override fun getFecController(): IFecController? {
        return bFecController
    }

    override fun initFecController(isArc: Boolean) {
        // Creation happens once only, so later calls are ignored even when isArc differs from the
        // first call.
        if (bFecController != null)
            return
        getCore().initFecFunction(isArc)
        // Relies on initFecFunction having set fecFunction; if it is still null, !! throws
        // NullPointerException.
        bFecController = FecController(getCore().fecFunction!!)
    }

    override fun removeExternalDependency() {
        // A stream that is still loading is stopped before the listener and views are detached.
        if (status is StreamStatus.Load) {
            getCore().stop()
        }
        super.removeExternalDependency()
        playView = null
        assistantPlayView = null
        // Clears FEC view slots 0 to 3, but setExternalDependency restores only slot 0.
        for (i in 0 until 4){
            bFecController?.setPlayView(i, null)
        }
        bFecController?.internalControllerListener = null
        bFecController?.controllerListener = null
    }

    override fun setExternalDependency(dependency: Controller<PlayListener>.ExternalDependency) {
        // check() throws IllegalStateException for any other ExternalDependency type, and this
        // also smart-casts dependency so its fields can be read.
        check(dependency is PlayController.ExternalDependency)
        playView = dependency.playView
        assistantPlayView = dependency.assistantPlayView
        // FEC receives only the main view, at slot 0, and the assistant view is not passed to it.
        bFecController?.setPlayView(0, dependency.playView)
        bFecController?.internalControllerListener = dependency.fecListener
        super.setExternalDependency(dependency)
        // A listener attached during playback has missed earlier zoom events, so the current scale
        // is pushed for region 0, and for region 1 when an assistant view exists.
        if (status == StreamStatus.Doing) {
            controllerListener?.onZoomScale(0, getZoomScale(0))
            if (assistantPlayView != null) {
                controllerListener?.onZoomScale(1, getZoomScale(1))
            }

            // If bFecController is null the safe call skips the arguments, so the !! calls run
            // only when the controller exists, and FEC reopens with its current correct and place
            // types.
            bFecController?.openFec(getFecController()!!.fecCorrectType, getFecController()!!.fecPlaceType, true)
        }
    }

    internal fun getPlayInfo(): String = getCore().playInfo
}

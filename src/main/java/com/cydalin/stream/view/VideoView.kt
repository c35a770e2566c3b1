/*
 * A ConstraintLayout that hosts a main PlayTextureView, three extra PTZ texture views and a debug
 * info label, and offers the IPlayController API by forwarding most calls to an attached
 * PlayController, returning fixed defaults when none is attached. Attaching a controller through
 * setSource or setController hands it the views, the stream context and an internal PlayListener.
 * That listener relays every callback to controllerListener and, on status changes, refreshes the
 * info label and re-evaluates the PTZ layout through the FEC listener. The FEC listener shows or
 * hides the PTZ views and binds the four texture views to region indices 0 to 3. Touches are
 * routed by dispatchTouchEvent, which chooses between FEC gestures, zoom gestures, child views,
 * the setOnTouchListener listener and onTouchEvent, and tells the parent whether it may intercept.
 */
package com.cydalin.stream.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cydalin.R
import com.cydalin.common.GlobalHolder
import com.cydalin.common.LogHelper
import com.cydalin.error.NoException
import com.cydalin.error.PlayerException
import com.cydalin.param.model.PlayCloudSpaceFile
import com.cydalin.param.model.PlaybackFile
import com.cydalin.stream.StreamConst
import com.cydalin.stream.StreamStatus
import com.cydalin.stream.call.Callback
import com.cydalin.stream.context.StreamContext
import com.cydalin.stream.controller.IPlayController
import com.cydalin.stream.controller.PlayController
import com.cydalin.stream.controller.function.IFecController
import com.cydalin.stream.listener.LimitHandler
import com.cydalin.stream.listener.PlayAdditionalInfo
import com.cydalin.stream.listener.PlayListener
import com.cydalin.stream.listener.function.FecListener
import com.cydalin.stream.source.internal.PlaySource
import java.lang.reflect.Field

@SuppressLint("ClickableViewAccessibility")
class VideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), IPlayController {

    /**
     * Reflective handle on View's private mContext field, resolved once on first use; setContext
     * writes through it to swap the context this view reports without recreating the view.
     */
    private val contextField: Field by lazy {
        View::class.java.getDeclaredField("mContext").apply { isAccessible = true }
    }

    /**
     * Outer listener that receives every callback relayed by playListener; while it is null those
     * callbacks are dropped.
     */
    override var controllerListener: PlayListener? = null

    /**
     * When false, dispatchTouchEvent returns false at once, so neither this view nor its children
     * see the event, and the PTZ view hooks decline events too.
     */
    var isTouchable = true
    /**
     * Gates zoomScale, zoomMove and the zoom branches of touch handling; zoomReset still goes
     * through when this is false.
     */
    var isZoomEnable = true

    var videoViewListener: VideoViewListener? = null

    /**
     * The attached controller; replace it only through setController so the old one is detached
     * and the new one receives the views and listeners.
     */
    @JvmField
    internal var controller: PlayController? = null

    /**
     * Kept here as well as on the controller so that a controller attached later picks up the same
     * context in setController.
     */
    override var streamContext: StreamContext? = null
        set(value) {
            field = value
            controller?.streamContext = value
        }

    /**
     * Listener handed to each attached controller; every callback is relayed to
     * controllerListener, with extra view work only on status changes.
     */
    private val playListener = object : PlayListener {

        override fun onCloudIFrameChange() {
            controllerListener?.onCloudIFrameChange()
        }

        override fun onPlayAdditionalInfo(info: PlayAdditionalInfo) {
            controllerListener?.onPlayAdditionalInfo(info)
        }

        override fun onPlayDelay(delayTime: Float) {
            controllerListener?.onPlayDelay(delayTime)
        }

        override fun onPlayDisplay(data: ByteArray, width: Int, height: Int) {
            controllerListener?.onPlayDisplay(data, width, height)
        }

        override fun onStreamLimit(battery: Boolean, limitTime: Int, countDown: Int, handler: LimitHandler, first: Boolean, index: Int) {
            controllerListener?.onStreamLimit(battery, limitTime, countDown, handler, first, index)
        }

        override fun onStreamLimitReset(index: Int) {
            controllerListener?.onStreamLimitReset(index)
        }

        override fun onStreamFetchTypeChange(streamFetchType: Int) {
            controllerListener?.onStreamFetchTypeChange(streamFetchType)
        }

        override fun onVideoSizeChange(width: Int, height: Int) {
            controllerListener?.onVideoSizeChange(width, height)
        }

        override fun onZoomScale(regionNum: Int, scale: Float) {
            controllerListener?.onZoomScale(regionNum, scale)
        }

        override fun onCaptureOnStop(filePath: String) {
            controllerListener?.onCaptureOnStop(filePath)
        }

        override fun onRecordStop() {
            controllerListener?.onRecordStop()
        }

        override fun onRecordComplete(psFilePath: String?, mp4FilePath: String?, picturePath: String) {
            controllerListener?.onRecordComplete(psFilePath, mp4FilePath, picturePath)
        }

        override fun onStatusChange(oldStatus: StreamStatus, newStatus: StreamStatus) {
            // On Release the info label and PTZ layout are left as they are; the status change is
            // still relayed below.
            if (newStatus !is StreamStatus.Release) {
                findViewById<TextView>(R.id.play_info)?.text = controller?.getPlayInfo()
                // When the stream reaches Doing, onOpenFec is rerun with the FEC controller's
                // current types so the PTZ views appear if PTZ correction is active.
                controller?.getFecController()?.let {
                    if (newStatus is StreamStatus.Doing) {
                        fecListener.onOpenFec(it.fecCorrectType, it.fecPlaceType)
                    }
                }
            }
            controllerListener?.onStatusChange(oldStatus, newStatus)
        }

        override fun onSeekStart(seekTime: Long) {
            controllerListener?.onSeekStart(seekTime)
        }

        override fun onSeekStop(result: Int) {
            controllerListener?.onSeekStop(result)
        }
    }
    
    /**
     * Decides whether the three PTZ views are shown, using ptzViewVisibility as the last applied
     * state, so repeated calls with an unchanged outcome do nothing.
     */
    private val fecListener = object : FecListener {
        override fun onOpenFec(fecCorrectType: Int, fecPlaceType: Int) {
            // Visible only for PTZ correction while the stream is Doing; any other correction
            // type, or PTZ in any other status, yields GONE.
            val ptzViewVisible = if (fecCorrectType == StreamConst.FEC_CORRECT_PTZ && status is StreamStatus.Doing) {
                View.VISIBLE
            } else {
                View.GONE
            }
            if (ptzViewVisibility != ptzViewVisible) {
                if (ptzViewVisible == View.VISIBLE) {
                    ptzViewVisibility = ptzViewVisible
                    // play_view gets its own FEC touch hook as region 0 only in this layout; the
                    // PTZ views were given regions 1 to 3 in init.
                    setFecTouchListener(findViewById(R.id.play_view)!!, 0)
                    controller?.getBFecController()?.setPlayView(0, findViewById(R.id.play_view))
                    controller?.getBFecController()?.setPlayView(1, findViewById(R.id.ptz_view_1))
                    controller?.getBFecController()?.setPlayView(2, findViewById(R.id.ptz_view_2))
                    controller?.getBFecController()?.setPlayView(3, findViewById(R.id.ptz_view_3))
                } else {
                    ptzViewVisibility = ptzViewVisible
                    // Back in the single-view layout the main view drops its region hook, so its
                    // touches reach dispatchTouchEvent and touchListener; regions 1 to 3 are
                    // unbound by passing null.
                    findViewById<PlayTextureView>(R.id.play_view)!!.setDispatchTouchEventListener(null)
                    controller?.getBFecController()?.setPlayView(0, findViewById(R.id.play_view))
                    controller?.getBFecController()?.setPlayView(1, null)
                    controller?.getBFecController()?.setPlayView(2, null)
                    controller?.getBFecController()?.setPlayView(3, null)
                }
            }
        }
    }

    /**
     * Inflating into this view must come first, since every findViewById below and in later calls
     * expects the ids from video_view.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.video_view, this)
        // The info label shows only when the global config has debug enabled; a null config counts
        // as off.
        findViewById<TextView>(R.id.play_info)?.apply {
            visibility = if (GlobalHolder.configParam?.debug == true) View.VISIBLE else View.GONE
        }
        // Each PTZ view gets a touch hook for region index + 1, so ptz_view_1 maps to region 1;
        // the hook stays inert until the FEC controller is open.
        arrayOf<PlayTextureView>(
            findViewById(R.id.ptz_view_1)!!,
            findViewById(R.id.ptz_view_2)!!,
            findViewById(R.id.ptz_view_3)!!
        ).forEachIndexed { index, view ->
            setFecTouchListener(view, index + 1)
        }
    }

    /**
     * Region number of the main texture view, used as the default region for zoom calls and for
     * the main touch gestures; throws if play_view is absent.
     */
    override fun getPlayViewRegionNum(): Int {
        return findViewById<PlayTextureView>(R.id.play_view)!!.regionNum
    }

    /**
     * The field is written only when the new context differs by equals; later reads of this view's
     * context see the replacement.
     */
    fun setContext(context: Context) {
        if (this.context != context) contextField[this] = context
    }

    /**
     * The getter reads ptz_view_1 only, and the setter writes all three only when ptz_view_1
     * differs, so the three views are expected to share one visibility.
     */
    var ptzViewVisibility: Int
        get() = findViewById<PlayTextureView>(R.id.ptz_view_1)!!.visibility
        set(value) {
            if (findViewById<PlayTextureView>(R.id.ptz_view_1)!!.visibility != value) {
                findViewById<PlayTextureView>(R.id.ptz_view_1)!!.visibility = value
                findViewById<PlayTextureView>(R.id.ptz_view_2)!!.visibility = value
                findViewById<PlayTextureView>(R.id.ptz_view_3)!!.visibility = value
            }
        }

    /**
     * Order matters: the old controller is detached before the field changes, and the new one is
     * fully wired before setExternalDependency hands the bundle over. Setting the same instance
     * again does nothing and null only detaches. Nothing here releases a controller; the callers
     * do that.
     */
    private fun setController(value: PlayController?) {
        val oldController = controller
        if (oldController !== value) {
            oldController?.removeExternalDependency()
            controller = value
            if (value != null) {
                // The bundle gives the controller the main view, the current stream context and
                // assistant view, playListener for callbacks and fecListener for FEC layout
                // changes.
                value.ExternalDependency().apply {
                    playView = findViewById(R.id.play_view)
                    streamContext = this@VideoView.streamContext
                    controllerListener = playListener
                    assistantPlayView = this@VideoView.assistantPlayView
                    ptzViewVisibility = View.GONE
                    // Hidden as onOpenFec hides them, so play_view drops its FEC touch listener.
                    findViewById<PlayTextureView>(R.id.play_view)!!.setDispatchTouchEventListener(null)
                    fecListener = this@VideoView.fecListener
                }.also {
                    value.setExternalDependency(it)
                }
            }
        }
    }

    /**
     * Installs on fecView a gesture listener that feeds touches to the FEC controller under the
     * given region index. The dispatch hook passes an event to that listener and returns true only
     * when touch is enabled and the FEC controller exists and is open; otherwise it returns false.
     */
    private fun setFecTouchListener(fecView: PlayTextureView, index: Int) {
        object : PlayTouchListener(context) {

            /**
             * Region scale captured at the start of a pinch; gesture scales are relative to it.
             */
            private var baseScale = 1f

            /**
             * A drag start is sent to the FEC controller as another touch-down at the drag
             * position.
             */
            override fun onStartDrag(x: Float, y: Float) {
                getFecController()?.let {
                    if (it.isOpen) {
                        getFecController()?.onFecTouchDown(index, x, y)
                    }
                }
            }

            /**
             * Unlike the main touchListener there is no zoom fallback: with FEC closed the drag is
             * reported as not handled.
             */
            override fun onDrag(deltaX: Float, deltaY: Float, x: Float, y: Float): Boolean {
                getFecController()?.let {
                    if (it.isOpen) {
                        getFecController()?.onFecTouchMove(index, x, y)
                        videoViewListener?.onDrag(this@VideoView, false, deltaX, deltaY)
                        return true
                    }
                }
                return false
            }

            /**
             * The down is reported to videoViewListener even when FEC is closed.
             */
            override fun onDown(x: Float, y: Float) {
                getFecController()?.let {
                    if (it.isOpen) {
                        getFecController()?.onFecTouchDown(index, x, y)
                    }
                }
                videoViewListener?.onDown(this@VideoView)
            }

            override fun onStartScale() {
                getFecController()?.let {
                    if (it.isOpen) {
                        baseScale = it.getFecScale(index)
                    }
                }
            }

            /**
             * The gesture scale is multiplied by the scale saved at its start, e.g. a region at
             * 2.0 pinched by 1.5 goes to 3.0, sent with the fixed value 4f; nothing is applied
             * unless FEC is open and scalable.
             */
            override fun onScale(scale: Float, centerX: Float, centerY: Float): Boolean {
                val newScale = scale * baseScale
                getFecController()?.let {
                    if (it.isOpen) {
                        if (it.isFecScalable) {
                            getFecController()?.onFecTouchScale(index, newScale, 4f)
                            videoViewListener?.onScale(this@VideoView, false, scale)
                            return true
                        }
                    }
                }
                return false
            }

            override fun onUp(x: Float, y: Float) {
                getFecController()?.let {
                    if (it.isOpen) {
                        getFecController()?.onFecTouchUp(index)
                    }
                }
                videoViewListener?.onUp(this@VideoView)
            }

        }.let {
            fecView.setDispatchTouchEventListener { v, event ->
                getFecController()?.let { fec ->
                    if (isTouchable && fec.isOpen) {
                        it.onTouch(v, event)
                        true
                    } else {
                        false
                    }
                }?: false
            }
        }
    }

    /**
     * Detaches and returns the current controller without releasing it, so the caller takes
     * ownership and may attach it elsewhere.
     */
    fun removeController(): IPlayController? {
        return controller.also { setController(null) }
    }

    /**
     * Releases the current controller before attaching the new one; passing the attached instance
     * does nothing. The argument must be a PlayController, since the cast throws
     * ClassCastException for any other IPlayController.
     */
    fun setController(controller: IPlayController) {
        if (this.controller !== controller) {
            this.controller?.release()
            setController(controller as PlayController?)
        }
    }

    fun getSource(): PlaySource? {
        return controller?.source
    }

    /**
     * Always builds a fresh PlayController for source after releasing the current one, even when
     * the source is the same.
     */
    fun setSource(source: PlaySource) {
        controller?.release()
        val newController: PlayController? = PlayController(source)
        setController(newController)
    }

    val isValid: Boolean
        get()= controller != null

    /**
     * Mirrored onto the controller like streamContext, and passed again on each attach.
     */
    override var assistantPlayView: PlayTextureView? = null
        set(value) {
            field = value
            controller?.assistantPlayView = value
        }

    /**
     * The listener is kept here rather than on View, so View's own dispatch never calls it;
     * dispatchTouchEvent calls it after the children and before onTouchEvent.
     */
    override fun setOnTouchListener(l: OnTouchListener?) {
        innerOnTouchListener = l
    }

    override fun switchPlayView(): Boolean {
        return controller?.switchPlayView()?:false
    }

    /**
     * Reads 1f with no controller; writes are dropped until one is attached.
     */
    override var maxZoomScale: Float
        get() = controller?.maxZoomScale?:1f
        set(value) {
            controller?.maxZoomScale = value
        }

    fun zoomScale(scale: Float) {
        zoomScale(getPlayViewRegionNum(), scale)
    }

    fun zoomScale(regionNum: Int, scale: Float) {
        // Zooms around the view centre, e.g. a 1080 by 608 view pivots at (540, 304); before
        // layout, width and height are 0, so the pivot is the origin.
        zoomScale(regionNum, scale, width/2f, height/2f)
    }

    /**
     * Zoom changes are dropped while isZoomEnable is false; zoomReset below has no such check.
     */
    override fun zoomScale(regionNum: Int, scale: Float, centerX: Float, centerY: Float) {
        if (isZoomEnable)
            controller?.zoomScale(regionNum, scale, centerX, centerY)
    }

    override fun zoomMove(regionNum: Int, deltaX: Float, deltaY: Float) {
        if (isZoomEnable)
            controller?.zoomMove(regionNum, deltaX, deltaY)
    }

    override fun zoomReset(regionNum: Int) {
        controller?.zoomReset(regionNum)
    }

    /**
     * Returns 1f with no controller, which the touch code treats as not zoomed.
     */
    override fun getZoomScale(regionNum: Int): Float {
        return controller?.getZoomScale(regionNum)?:1f
    }

    /**
     * Without a controller each query here and below returns a neutral default such as false, 0,
     * null or a StreamConst value, and each setter or action does nothing.
     */
    override val isPlayback: Boolean
        get() = controller?.isPlayback?:false

    override fun getStreamFetchType(): Int {
        return controller?.getStreamFetchType() ?: StreamConst.STREAM_FETCH_TYPE_NONE
    }

    override var isHard: Boolean
        get() = controller?.isHard?:false
        set(value) {
            controller?.isHard = value
        }

    override val playTime: Long
        get() = controller?.playTime?:0

    override fun getStreamFlow(): Long {
        return controller?.getStreamFlow()?:0
    }

    override fun setSoundOpen(value: Boolean) {
        controller?.setSoundOpen(value)
    }

    override fun isSoundOpen(): Boolean {
        return controller?.isSoundOpen()?:false
    }

    override fun setDisableStreamLimit(value: Boolean) {
        controller?.setDisableStreamLimit(value)
    }

    override fun getDisableStreamLimit(): Boolean {
        return controller?.getDisableStreamLimit()?:false
    }

    override fun setEnableDisplayCallback(value: Boolean) {
        controller?.setEnableDisplayCallback(value)
    }

    override fun isEnableDisplayCallback(): Boolean {
        return controller?.isEnableDisplayCallback()?:false
    }

    override fun getStreamType(): Int {
        return controller?.getStreamType() ?: StreamConst.MAIN_STREAM_TYPE
    }

    override fun isSubWindowEnable(): Boolean {
        return controller?.isSubWindowEnable()?:false
    }

    override fun setSubWindow(enable: Boolean) {
        controller?.setSubWindow(enable)
    }

    override fun isSubTextEnable(): Boolean {
        return controller?.isSubTextEnable()?:false
    }

    override fun setSubText(enable: Boolean) {
        controller?.setSubText(enable)
    }

    override fun isIntelDataEnable(): Boolean {
        return controller?.isIntelDataEnable()?:false
    }

    override fun setIntelData(enable: Boolean) {
        controller?.setIntelData(enable)
    }

    override fun setHowlingSuppress(enable: Boolean) {
        controller?.setHowlingSuppress(enable)
    }

    override fun isHowlingSuppress(): Boolean {
        return controller?.isHowlingSuppress()?:false
    }

    override fun isSuperEyeEffectEnable(): Boolean {
        return controller?.isSuperEyeEffectEnable()?:false
    }

    override fun setSuperEyeEffect(enable: Boolean, keepEffect: Boolean, callback: Callback<Unit, PlayerException>?) {
        controller?.setSuperEyeEffect(enable, keepEffect, callback)
    }

    override fun setOverlayFontPath(value: String?) {
        controller?.setOverlayFontPath(value)
    }

    override fun getOverlayFontPath(): String? {
        return controller?.getOverlayFontPath()
    }

    override fun getFrame(targetWidth: Int, targetHeight: Int): Bitmap? {
        return controller?.getFrame(targetWidth, targetHeight)
    }

    override fun getFrame(): Bitmap? {
        return controller?.getFrame()
    }

    override fun getFrame(targetWidth: Int, targetHeight: Int, callback: Callback<Bitmap?, NoException>?) {
        controller?.getFrame(targetWidth, targetHeight, callback)
    }

    override fun getFrame(callback: Callback<Bitmap?, NoException>?) {
        controller?.getFrame(callback)
    }

    override fun getFrame(filePath: String): Boolean {
        return controller?.getFrame(filePath) ?: false
    }

    override fun getFrame(filePath: String, callback: Callback<Boolean, NoException>?) {
        controller?.getFrame(filePath, callback)
    }

    override fun capture(filePath: String, callback: Callback<String, PlayerException>?) {
        controller?.capture(filePath, callback)
    }

    override fun setCaptureOnStop(filePath: (() -> String)?) {
        controller?.setCaptureOnStop(filePath)
    }

    override fun isRecording(): Boolean {
        return controller?.isRecording() ?: false
    }

    override fun startRecord(
        psFilePath: String?,
        mp4FilePath: String?,
        picturePath: String,
        callback: Callback<Triple<String?, String?, String>, PlayerException>?
    ) {
        controller?.startRecord(psFilePath, mp4FilePath, picturePath, callback)
    }

    override fun stopRecord() {
        controller?.stopRecord()
    }

    /**
     * The parameterless overload below passes a null key.
     */
    override fun start(secretKey: String?) {
        controller?.start(secretKey)
    }

    override fun start() {
        start(null)
    }

    override fun pause() {
        controller?.pause()
    }

    override fun resume() {
        controller?.resume()
    }

    override fun seek(seekTime: Long) {
        controller?.seek(seekTime)
    }

    override fun seek(file: PlayCloudSpaceFile, seekTime: Long) {
        controller?.seek(file, seekTime)
    }

    override fun getPlayingFile(): PlaybackFile? {
        return controller?.getPlayingFile()
    }

    override fun getPlayRate(): Int {
        return controller?.getPlayRate() ?: StreamConst.PLAY_RATE_0
    }

    override fun setPlayRate(playRate: Int, callback: Callback<Boolean, NoException>?) {
        controller?.setPlayRate(playRate, callback)
    }

    /**
     * With no controller a new Stop status is reported, so fecListener sees a stopped stream and
     * keeps the PTZ views hidden.
     */
    override val status: StreamStatus
        get() = controller?.status?:StreamStatus.Stop()

    override fun stop() {
        controller?.stop()
    }

    /**
     * Releases and then detaches, so this view no longer refers to the released controller.
     */
    override fun release() {
        controller?.release()
        setController(null)
    }

    override fun resetStreamLimit() {
        controller?.resetStreamLimit()
    }

    override fun getFecController(): IFecController? {
        return controller?.getFecController()
    }

    /**
     * Creates the FEC controller once; if one already exists the call is ignored even when isArc
     * differs. The new one gets play_view as region 0 and fecListener, so its layout changes reach
     * this view.
     */
    override fun initFecController(isArc: Boolean) {
        if (controller?.getBFecController() == null) {
            controller?.initFecController(isArc)
            controller?.getBFecController()?.setPlayView(0, findViewById(R.id.play_view))
            controller?.getBFecController()?.internalControllerListener = fecListener
        }
    }

    private var innerOnTouchListener: OnTouchListener? = null

    /**
     * Classifies each event as consume 1 (handled by touchListener), 0 (not handled but the
     * gesture is claimed) or -1 (not handled). It is then offered in turn to the children,
     * innerOnTouchListener and onTouchEvent, each step skipped when consume is 1; the result is
     * true unless every step declined and consume stayed -1.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Returning false here also keeps children and innerOnTouchListener from seeing the event.
        if (!isTouchable) return false
        LogHelper.d("PlayerMW_Stream") {"dispatchTouchEvent p1 event=${event.actionMasked}"}
        var consume = controller?.let {
            val fecController = controller?.getFecController()
            // PTZ correction: the region views' own hooks handle touches, so the parent may not
            // intercept and the event passes on to the children.
            if (fecController?.isOpen == true && fecController.fecCorrectType == StreamConst.FEC_CORRECT_PTZ) {
                parent.requestDisallowInterceptTouchEvent(true)
                //不要将事件消费
                -1
            } else if (fecController?.isOpen == true && (fecController.isFecScalable || fecController.isFecDraggable)
                || getZoomScale(getPlayViewRegionNum()) != 1f) {
                parent.requestDisallowInterceptTouchEvent(true)
                // Here the parent is always blocked. A DOWN or POINTER_DOWN that touchListener
                // does not handle still yields 0 so the gesture stays with this view; other
                // unhandled events yield -1.
                if (touchListener.onTouch(this, event)) 1  else if (event.actionMasked == MotionEvent.ACTION_DOWN || event.actionMasked == MotionEvent.ACTION_POINTER_DOWN) 0 else -1
            } else if (isZoomEnable && controller?.status is StreamStatus.Doing || fecController?.isOpen == true) {
                parent.requestDisallowInterceptTouchEvent(event.pointerCount > 1)
                if (touchListener.onTouch(this, event)) 1  else if (event.actionMasked == MotionEvent.ACTION_DOWN || event.actionMasked == MotionEvent.ACTION_POINTER_DOWN) 0 else -1
            } else {
                // Zoom off or not playing, and FEC closed: the parent may intercept and nothing is
                // claimed.
                parent.requestDisallowInterceptTouchEvent(false)
                -1
            }
        } ?: kotlin.run {
            parent.requestDisallowInterceptTouchEvent(false)
            -1
        }
        LogHelper.d("PlayerMW_Stream") {"dispatchTouchEvent p2 event=${event.actionMasked} consumed=${consume}"}
        // If a child takes any event other than DOWN or UP, the method returns at once; a taken
        // DOWN or UP sets consume to 0 and still flows through the steps below, so
        // innerOnTouchListener and onTouchEvent see gesture boundaries.
        if (consume != 1 && super.dispatchTouchEvent(event)) {
            if (event.actionMasked != MotionEvent.ACTION_DOWN && event.actionMasked != MotionEvent.ACTION_UP)
                return true
            consume = 0
        }
        LogHelper.d("PlayerMW_Stream") {"dispatchTouchEvent p3 event=${event.actionMasked} consumed=${consume}"}
        if (consume != 1 && innerOnTouchListener?.onTouch(this, event) == true)
            return true
        LogHelper.d("PlayerMW_Stream") {"dispatchTouchEvent p4 event=${event.actionMasked} consumed=${consume}"}
        if (consume != 1 && onTouchEvent(event))
            return true
        LogHelper.d("PlayerMW_Stream") {"dispatchTouchEvent p5 event=${event.actionMasked} consumed=${consume}"}
        // E.g. an unhandled ACTION_DOWN in the zoom branch gives 0 and returns true, so later
        // events of that gesture are delivered here.
        return consume != -1
    }

    /**
     * Gesture handling for the main view in the single-view layout, called from
     * dispatchTouchEvent; an open FEC takes precedence over zoom and always uses region 0.
     */
    private val touchListener = object : PlayTouchListener(context) {

        private var baseScale = 1f

        // Unlike onDown, only a draggable FEC receives the drag start as a touch-down.
        override fun onStartDrag(x: Float, y: Float) {
            controller?.getFecController()?.let {
                if (it.isOpen && it.isFecDraggable) {
                    controller?.getFecController()?.onFecTouchDown(0, x, y)
                }
            }
        }

        // With FEC open but not draggable the drag is unhandled; it pans the zoom only when FEC is
        // closed and the region is zoomed, reporting zoomOrFec as true.
        override fun onDrag(deltaX: Float, deltaY: Float, x: Float, y: Float): Boolean {
            val fecController = controller?.getFecController()
            if (fecController != null && fecController.isOpen) {
                if (fecController.isFecDraggable) {
                    controller?.getFecController()?.onFecTouchMove(0, x, y)
                    videoViewListener?.onDrag(this@VideoView, false, deltaX, deltaY)
                    return true
                }
            } else if (getZoomScale(getPlayViewRegionNum()) != 1f) {
                zoomMove(getPlayViewRegionNum(), deltaX, deltaY)
                videoViewListener?.onDrag(this@VideoView, true, deltaX, deltaY)
                return true
            }
            return false
        }

        override fun onDown(x: Float, y: Float) {
            controller?.getFecController()?.let {
                if (it.isOpen) {
                    controller?.getFecController()?.onFecTouchDown(0, x, y)
                }
            }
            videoViewListener?.onDown(this@VideoView)
        }

        // The base is the FEC region 0 scale when FEC is open, otherwise the current zoom, or 1f
        // with no controller.
        override fun onStartScale() {
            val fecController = controller?.getFecController()
            baseScale = if (fecController != null && fecController.isOpen) {
                fecController.getFecScale(0)
            } else {
                controller?.getZoomScale(getPlayViewRegionNum()) ?: 1f
            }
        }

        // newScale is absolute, e.g. zoom 2.0 at the start and a pinch of 1.25 gives 2.5, applied
        // at the pinch centre. With FEC open but not scalable nothing happens.
        override fun onScale(scale: Float, centerX: Float, centerY: Float): Boolean {
            LogHelper.d("PlayerMW_Stream", "onScale scale=${scale}")
            val newScale = scale * baseScale
            val fecController = controller?.getFecController()
            if (fecController != null && fecController.isOpen) {
                if (fecController.isFecScalable) {
                    controller?.getFecController()?.onFecTouchScale(0, newScale, 4f)
                    videoViewListener?.onScale(this@VideoView, false, scale)
                    return true
                }
            } else if (isZoomEnable) {
                zoomScale(getPlayViewRegionNum(), newScale, centerX, centerY)
                videoViewListener?.onScale(this@VideoView, true, scale)
                return true
            }
            return false
        }

        override fun onUp(x: Float, y: Float) {
            controller?.getFecController()?.let {
                if (it.isOpen) {
                    controller?.getFecController()?.onFecTouchUp(0)
                }
            }
            videoViewListener?.onUp(this@VideoView)
        }

    }

    /**
     * Observer of gestures on this view; each method has an empty default. zoomOrFec is true when
     * the gesture drove zoom and false when it drove FEC.
     */
    interface VideoViewListener {
        fun onScale(videoView: VideoView, zoomOrFec: Boolean, scale: Float) {}
        fun onDrag(videoView: VideoView, zoomOrFec: Boolean, deltaX: Float, deltaY: Float) {}
        fun onDown(videoView: VideoView) {}
        fun onUp(videoView: VideoView) {}
    }

}

/*
 * Drives fisheye correction for one stream through an EZFECMediaPlayer, which is split into up to
 * four sub-ports, each shown in its own PlayTextureView, and turns touch gestures into rotation,
 * zoom, wide-scan offset and PTZ commands on those ports. A status change to Doing takes the
 * core's player and queues openFecInternal. Port creation and teardown live in createFecSubPorts
 * and destroyFecSubPorts, and closeFec tears down when the stream stops. Each view's texture
 * listener feeds setFecSurface, which binds the texture to its port and starts the rotation
 * animation. The shared per-port arrays use -1 or null for an empty slot, and most player work is
 * queued on the single-thread executor so it runs in order. Gestures run touch-down, then move,
 * then up: down records the start point and reference parameters that later moves read.
 */
package com.cydalin.stream.core.function

import android.graphics.SurfaceTexture
import android.view.TextureView.SurfaceTextureListener
import androidx.annotation.CheckResult
import com.ez.player.EZFECMediaPlayer
import com.ez.player.EZFECMediaPlayer.EZFECTransformElement
import com.ez.player.EZFECMediaPlayer.EZFISHEYE_PARAM
import com.ez.player.EZFECMediaPlayer.EZPTZParam
import com.cydalin.common.GlobalHolder
import com.cydalin.common.LogHelper
import com.cydalin.error.NoException
import com.cydalin.stream.StreamConst
import com.cydalin.stream.StreamStatus
import com.cydalin.stream.call.BaseCall
import com.cydalin.stream.call.Call
import com.cydalin.stream.core.PlayCore
import com.cydalin.stream.listener.function.FecListenerWrapper
import com.cydalin.stream.source.internal.PlaySource
import com.cydalin.stream.view.PlayTextureView
import java.util.HashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.launch

class FecFunction internal constructor(
    internal val core: PlayCore,
    source: PlaySource,
    internal val isArc: Boolean,
) : StreamFunction(core, source) {

    companion object {
        /**
         * Sizes every per-port array, so valid port indices are 0 to 3.
         */
        private const val SUB_PORT_COUNT = 4
        /**
         * Centre value that getFecParam compares the PTZ point against; only an exact match on
         * both axes triggers the rewrite to RADIUS_4PTZ_OFFSET.
         */
        private const val RADIUS_4PTZ = 0.5f
        private const val RADIUS_4PTZ_OFFSET = 0.4999f
        private const val MAX_SCALE = 1.55f
        private const val DEFAULT_SCALE = 2.0f

        /**
         * Launched on GlobalHolder.localScope so closeFec does not wait for the save. The call
         * inside is fully qualified because a bare name would resolve to this companion function
         * and call itself.
         */
        private fun saveFecMovePositions() {
            GlobalHolder.localScope.launch {
                com.cydalin.stream.core.function.saveFecMovePositions()
            }
        }

        /**
         * Lives in the companion, so one map serves every instance; it is filled by
         * FecMovePositionsMapLoader on first access.
         */
        val fecMovePositionsMap: HashMap<String, Array<Array<Float>>> by lazy(FecMovePositionsMapLoader)
    }

    /**
     * Receives onOpenFec from openFec and onFecScale from onFecTouchScale.
     */
    override val listenerWrapper = FecListenerWrapper()

    /**
     * All calls queued with async(executor) run one at a time, in the order they were queued, on
     * this single thread. Long loops here (the scale animation, the touch-up nudges) hold up every
     * call queued after them. The thread ends after a minute with nothing queued, so a released
     * function leaves none behind.
     */
    internal val executor: ExecutorService =
        ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, LinkedBlockingQueue()).apply { allowCoreThreadTimeOut(true) }

    /**
     * Direction of the last scroll, set in onFecTouchScroll; onFecTouchUp reads it to pick the
     * sign of its nudge.
     */
    private var moveUp = false
    private var moveLeft = false
    /**
     * Last touch coordinates, not distances. They are set on touch-down and, for scroll types, on
     * every move, so the next move's delta is measured from here.
     */
    private var xDistance = 0f
    private var yDistance = 0f
    /**
     * Port picked by getCurrentPTZPortFEC on touch-down for types without their own branch; the
     * matching else branch of onFecTouchMove sends its position there.
     */
    private var selectSubPort = 2
    /**
     * Cached correction parameters, refreshed by getFecParam on each touch-down for PTZ, 180, 360
     * and LAT, and fetched lazily if still null when a move arrives.
     */
    private var fecParam: EZFISHEYE_PARAM? = null
    /**
     * Normalised touch-down point for PTZ; setPTZToWindow uses it as the reference for every later
     * move in the gesture.
     */
    private var refPtzParam: EZPTZParam? = null
    /**
     * Last PTZ point applied; a move closer than 0.1 on both axes to it is dropped.
     */
    private var currentPtzParam: EZPTZParam? = null
    /**
     * Last wide-scan offset sent. createFecSubPorts also passes it when a port is set to the PTZ
     * type.
     */
    private var currentOffSet = 0f

    internal var scaleAnimFlag = -1

    internal var latFlag = false

    /**
     * Results of the two setFish3DRotate calls in the latest scroll; a false value makes
     * onFecTouchUp run its nudge loop.
     */
    private var scrollResultX = false
    private var scrollResultY = false

    /**
     * Kept in step by the fecMediaPlayer setter; 0 when no player is set.
     */
    internal var playerHashCode = 0

    internal var fecMediaPlayer: EZFECMediaPlayer? = null
        set(value) {
            // Acts only when the reference changes, so assigning the same player again neither
            // logs nor recomputes the hash.
            if (field != value) {
                val prePlayerHashCode = playerHashCode
                field = value
                playerHashCode = field?.hashCode() ?: 0
                LogHelper.d("PlayerMW_Stream") {
                    "fec fecMediaPlayer set $prePlayerHashCode $playerHashCode"
                }
            }
        }

    /**
     * One view per port. Index 0 also supplies the size for getMaxScale and the texture rebound
     * after ports are created.
     */
    internal val fecPlayViews = arrayOfNulls<PlayTextureView>(SUB_PORT_COUNT)

    /**
     * Kept so setPlayView removes exactly the listener it added to the previous view.
     */
    private val fecPlayViewListeners = arrayOfNulls<SurfaceTextureListener>(SUB_PORT_COUNT)

    /**
     * Texture last handed to each port. It is compared to skip duplicate binds and to recognise
     * the texture being destroyed.
     */
    internal val fecSurfaces = arrayOfNulls<SurfaceTexture>(SUB_PORT_COUNT)

    /**
     * Changed only through openFec, which compares against it to skip repeat opens.
     */
    var fecCorrectType = StreamConst.FEC_CORRECT_NULL
        private set

    var fecPlaceType = StreamConst.FEC_PLACE_CEILING
        private set

    /**
     * Player port id per slot; -1 marks a slot with no port, and every port method checks it.
     */
    internal val fecSubPorts = IntArray(SUB_PORT_COUNT) { -1 }

    /**
     * closeFec puts both back to their NULL constants.
     */
    internal var inFecCorrectType = StreamConst.FEC_CORRECT_NULL
    internal var inFecPlaceType = StreamConst.FEC_PLACE_NULL

    /**
     * The positions are shared through the companion map, keyed by "serial-channel". Every
     * FecFunction built for the same camera reuses the same four [x, y] pairs.
     */
    internal val fecMovePositions by lazy(FecMovePositionsProvider(source))

    /**
     * Last absolute pinch scale per port, starting at 1. destroyFecSubPorts resets it, and ARC
     * types divide by it to get a relative factor.
     */
    private val fecTouchScales = Array(SUB_PORT_COUNT) { 1f }

    // 设置 FEC 显示 Surface
    @CheckResult
    internal fun setFecSurface(index: Int, surface: SurfaceTexture?, force: Boolean): Call<Unit, NoException> = BaseCall call@{
        // Only indices 0 to 3 map to a port; any other index is logged and ignored.
        if (index > 3 || index < 0) {
            LogHelper.e("Param Error") {
                "setFecSurface index not in 0-3"
            }
            return@call
        }

        // Read once, so the rest of the call uses one player even if the field changes meanwhile.
        val ezMediaPlayer = fecMediaPlayer

        if (!core.hasInit) return@call

        // With no player or no port the surface is not recorded either, so a later call with the
        // same texture is not skipped as a duplicate.
        if (ezMediaPlayer == null || fecSubPorts.get(index) == -1) {
            LogHelper.d("PlayerMW_Stream") {
                "setFECSurface current no player"
            }
            return@call
        }

        // The same texture is not rebound unless forced; createFecSubPorts forces it after ports
        // are rebuilt.
        if (fecSurfaces[index] == surface && !force) {
            return@call
        }
        // Recorded before setDisplay so onSurfaceTextureDestroyed can match this texture.
        fecSurfaces[index] = surface
        // Queued on the executor, so when this call itself runs there, the reset runs only after
        // this task finishes.
        resetFish3DRotate(index).async(executor).execute(null)

        val isOk = ezMediaPlayer.setDisplay(
            fecSubPorts.get(index),
            surface
        )
        // Detaching (null) or a failed setDisplay ends here; otherwise rotation is reset again and
        // the per-frame display callback is installed.
        if (!isOk || surface == null) return@call
        resetFish3DRotate(index).async(executor).execute(null)
        startFish3DAnimation(index)
    }

    // 设置矫正 Surface 尺寸
    internal fun setFecSurfaceSize(index: Int, width: Int, height: Int) {
        // A zero width or height is skipped; a real size change reapplies rotation, whose base
        // depends on view 0's shape through getMaxScale.
        if (width != 0 && height != 0) {
            resetFish3DRotate(index).async(executor).execute(null)
        }
    }

    /**
     * fec打开矫正
     *
     * @param fecCorrectType 矫正类型
     * @param fecPlaceType   矫正位置
     * @param reopen         数据不变是否需要重新打开
     */
    fun openFec(fecCorrectType: Int, fecPlaceType: Int, reopen: Boolean = false) {
        // Acts only when the type or place differs, or reopen is set. For example, calling openFec
        // twice with the same pair does nothing the second time.
        if (reopen || this.fecCorrectType != fecCorrectType ||
            this.fecPlaceType != fecPlaceType) {
            // Stored before queuing, so resetFish3DRotate and touch handlers see the new type at
            // once, even before the queued open runs.
            this.fecPlaceType = fecPlaceType
            this.fecCorrectType = fecCorrectType
            openFecInternal(fecCorrectType, fecPlaceType).async(executor).execute(null)
            // Listeners hear of the open right away, before the queued work has touched the
            // player.
            listenerWrapper.onOpenFec(fecCorrectType, fecPlaceType)
        }
    }

    // 打开 FEC 矫正
    @CheckResult
    private fun openFecInternal(fecCorrectType: Int, fecCorrectPlaceType: Int): Call<Unit, NoException> = BaseCall call@{
        // An already set player wins; otherwise the core's player is used only if it is an
        // EZFECMediaPlayer.
        var cydaLin = fecMediaPlayer
        LogHelper.d("PlayerMW_Stream") {
            "openFec fecCorrectType:$fecCorrectType,correctPlaceyType:$fecCorrectPlaceType, pre: $cydaLin"
        }
        cydaLin = cydaLin ?: core.ezMediaPlayer.let {
            if (it !is EZFECMediaPlayer) null
            else it
        }
        // Without an FEC-capable player the open stops here and no ports change.
        fecMediaPlayer = cydaLin ?: return@call

        // This runs inline, so the ports are closed or created inside the same executor task as the
        // player lookup.
        FecOpenInternalTask(this, fecCorrectType, fecCorrectPlaceType)()
    }

    // 创建 FEC 矫正 port
    @CheckResult
    internal fun createFecSubPorts(fecCorrectType: Int, fecCorrectPlaceType: Int): Call<Unit, NoException> = BaseCall call@{
        val ezMediaPlayer = fecMediaPlayer
        // Ports need both a player and an initialised core; otherwise the call only logs.
        if (ezMediaPlayer == null || !core.hasInit) {
            LogHelper.e("error", "当前画面未播放")
            return@call
        }

        // Existing ports are kept and only get the new correction type; empty slots get a new port
        // that is then opened.
        for (i in 0 until SUB_PORT_COUNT) {
            var isOpen = true
            if (fecSubPorts[i] == -1) {
                fecSubPorts[i] = ezMediaPlayer.createFECPort()
                LogHelper.d("PlayerMW_Stream") {
                    "openFec createFECPort start $i"
                }
                // 创建失败时端口为 -1，不再继续
                if (fecSubPorts[i] == -1) {
                    LogHelper.e("error", "error")
                    break
                }
                isOpen = ezMediaPlayer.openFEC(fecSubPorts[i])
            }
            // A port that already existed counts as open, so its type is simply set again.
            if (isOpen) {
                // The second value is currentOffSet only for PTZ. For example, with currentOffSet
                // 30 a PTZ port gets (PTZ, 30, 0...), while any other type gets 0 there.
                ezMediaPlayer.setParamFEC(
                    fecSubPorts[i],
                    EZFISHEYE_PARAM.FISHEYE_PARAM_CORRECT_TYPE,
                    fecCorrectType.toFloat(),
                    if (fecCorrectType == StreamConst.FEC_CORRECT_PTZ) currentOffSet else 0f,
                    0f,
                    0f,
                    0f,
                    0f,
                    0f,
                    0f
                )
                LogHelper.d("PlayerMW_Stream") {
                    "openFec createFECPort $i id: ${fecSubPorts[i]}"
                }
            } else {
                // Failure detail comes from the player's last error and is only logged; the loop
                // moves on to the next slot.
                val errCode = ezMediaPlayer.lastError
                LogHelper.e("error", "openFEC $errCode")
            }
        }
        // The view's own texture, as destroyFecSubPorts cleared the recorded one and a texture kept
        // across a restart fires no new availability callback.
        setFecSurface(0, fecPlayViews[0]?.surfaceTexture, true).execute(null)
    }

    // 销毁 FEC 矫正 port
    @CheckResult
    internal fun destroyFecSubPorts(): Call<Unit, NoException> = BaseCall {
        // Every slot has its surface and scale cleared, even slots without a port, so the next
        // setFecSurface with the same texture is not treated as a duplicate.
        for ((index, subPort) in fecSubPorts.withIndex()) {
            if (subPort != -1) {
                LogHelper.d("PlayerMW_Stream") {
                    "destroyFecPort $index"
                }
                // Without a player the port is not destroyed, but the slot is still marked empty.
                fecMediaPlayer?.destroyFEC(subPort)
                fecSubPorts[index] = -1
            }
            fecSurfaces[index] = null
            fecTouchScales[index] = 1f
        }
    }

    // 关闭 FEC 矫正
    @CheckResult
    internal fun closeFec(stopPlay: Boolean): Call<Unit, NoException> {
        // The save is started when closeFec is called, not when the returned Call executes.
        saveFecMovePositions()
        return BaseCall {
            // The NULL types are set whether or not a player exists.
            inFecCorrectType = StreamConst.FEC_CORRECT_NULL
            inFecPlaceType = StreamConst.FEC_PLACE_NULL
            fecMediaPlayer?.apply {
                destroyFecSubPorts().execute(null)
                // Stop passes true and drops the player; otherwise the player's output goes back
                // to core.playSurface through setDisplayEx.
                if (stopPlay) {
                    fecMediaPlayer = null
                } else
                    setDisplayEx(core.playSurface)
            }
        }
    }

    // 设置3D旋转,调整显示画面效果
    internal fun setFish3DRotate(index: Int) {
        // The new value is the max scale minus the current rotation value. For example, a square
        // view (1.55) at 1.0 gives 0.55; with no current value it is 1.55 - 2.0 = -0.45.
        val fecMediaPlayer = fecMediaPlayer ?: return
        if (fecSubPorts[index] == -1) return
        val srtransElement = fecMediaPlayer.getFish3DRotate(fecSubPorts[index])
        val rotateElement = EZFECTransformElement()
        rotateElement.fValue = if (srtransElement != null) {
            getMaxScale() - srtransElement.fValue
        } else {
            getMaxScale() - 2.0f
        }
        // scaleAnimFlag is -1 before the animation, 0 once it is queued and while it runs, and 1
        // after. Until it has finished, each pass is lowered by another 0.5.
        if (scaleAnimFlag != 1) {
            rotateElement.fValue = rotateElement.fValue - 0.5f
            if (scaleAnimFlag != 0) {
                scaleAnimFlag = 0
                // The animation is queued once: 150 steps of factor 0.998 with maxScale 4, each 10
                // ms apart, about 1.5 s that hold the executor. For ARC each step maps to a delta
                // of 0.004 in setFecScale, at most 0.6 in total.
                executor.execute {
                    for (i in 0..149) {
                        onFecTouchScaleInternal(index, 0.998f, 4.0f).execute(null)
                        try {
                            Thread.sleep(10)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                    }
                    scaleAnimFlag = 1
                }
            }
        }
        if (!fecMediaPlayer.setFish3DRotate(fecSubPorts[index], rotateElement))
            LogHelper.d("PlayerMW_Stream", "setFish3DRotate return fail")
    }

    // 开始动画
    internal fun startFish3DAnimation(index: Int) {
        val fecMediaPlayer = fecMediaPlayer ?: return
        if (fecSubPorts[index] == -1) return
        // Installed per port; a second callback argument of 0 is ignored, and any other value
        // reapplies the rotation on every callback.
        fecMediaPlayer.setFECDisplayCB(fecSubPorts[index]) { _, it ->
            if (it == 0) return@setFECDisplayCB
            setFish3DRotate(index)
        }
    }

    // 重置3D旋转，调整显示画面效果
    @CheckResult
    private fun resetFish3DRotate(index: Int): Call<Unit, NoException> = BaseCall {
        // Because && binds tighter than ||, the player check applies only to ARC; SEM and CYC go
        // straight to setFish3DRotate, which returns on its own if no player is set.
        if (fecMediaPlayer != null && fecCorrectType == StreamConst.FEC_CORRECT_ARC ||
            fecCorrectType == StreamConst.FEC_CORRECT_SEM ||
            fecCorrectType == StreamConst.FEC_CORRECT_CYC) {
            setFish3DRotate(index)
        }
    }

    // 手势滑动事件
    private fun onFecTouchScroll(index: Int, distanceX: Float, distanceY: Float) {
        LogHelper.d("PlayerMW_Stream", "onFecTouchScroll index:$index,dx:$distanceX,dy:$distanceY")
        val srtransElement = EZFECTransformElement()
        // Pixels are divided by 400, so a 40 px vertical drag rotates 0.1 about X. Vertical
        // movement drives X and horizontal movement drives Y, in two separate calls.
        srtransElement.fAxisX = distanceY / 400f
        // Relies on the caller, onFecTouchMove, having checked that a player is set.
        scrollResultX = fecMediaPlayer!!.setFish3DRotate(fecSubPorts[index], srtransElement)
        srtransElement.fAxisX = 0f
        srtransElement.fAxisY = distanceX / 400f
        scrollResultY = fecMediaPlayer!!.setFish3DRotate(fecSubPorts[index], srtransElement)
        // A positive delta means up or left; onFecTouchUp nudges the other way from these flags.
        moveUp = distanceY > 0f
        moveLeft = distanceX > 0f
        if (!scrollResultX || !scrollResultY)
            LogHelper.d("PlayerMW_Stream", "onFecTouchScroll setFish3DRotate return fail")
    }

    @CheckResult
    private fun onFecTouchScaleInternal(index: Int, scaleFactor: Float, maxScale: Float): Call<Unit, NoException> = BaseCall call@{
        // isFecScalable limits the types below, so the else branch only ever sees ARC and
        // ARC_VERTICAL.
        if (fecMediaPlayer == null || !isFecScalable || fecSubPorts[index] == -1) return@call

        when (fecCorrectType) {
            StreamConst.FEC_CORRECT_PTZ -> {
                // scaleFactor is capped at maxScale and shifted to start at 0. For example, 2.5
                // with maxScale 4 gives (2.5-1)/4 = 0.375, and 5 is capped to give 0.75.
                val zoom = (min(scaleFactor, maxScale) - 1) / maxScale
                if (!fecMediaPlayer!!.setParamFEC(fecSubPorts[index], 2, zoom, 0f, 0f, 0f, 0f, 0f, 0f, 0f))
                    LogHelper.d("PlayerMW_Stream", "setFecScale setParamFEC return fail")
            }
            StreamConst.FEC_CORRECT_SEM, StreamConst.FEC_CORRECT_CYC -> {
                // SEM and CYC pass the factor unchanged as the transform value.
                setFecSrTransform(index, scaleFactor)
            }
            else -> setFecScale(index, scaleFactor, maxScale)
        }
    }

    private fun setFecSrTransform(index: Int,scaleFactor: Float){
        val srtransElement = EZFECTransformElement()
        srtransElement.fValue = scaleFactor
        if (!fecMediaPlayer!!.setFish3DRotate(fecSubPorts[index], srtransElement))
            LogHelper.d("PlayerMW_Stream", "onFECTouchScale setFish3DRotate return fail")
    }

    // 在当前 3D 旋转值上叠加缩放增量，结果不超过 maxScale
    private fun setFecScale(index: Int, scaleFactor: Float, maxScale: Float) {
        LogHelper.d("PlayerMW_Stream", "onFecTouchScale index:$index,scaleFactor:$scaleFactor")
        // The factor becomes a delta: 0.998 gives +0.004 and 1.1 gives -0.2, so shrinking the
        // factor increases the value.
        var delta = (1 - scaleFactor) * 2
        val player=fecMediaPlayer!!
        // Without a current rotation from the player, no change is made.
        val srTransElement = player.getFish3DRotate(fecSubPorts[index]) ?: return
        LogHelper.i("PlayerMW_Stream","onFecTouchScale srtransElement.fValue = "+ srTransElement.fValue)

        // fValue 已达到 maxScale 时忽略继续增大的调整
        if (srTransElement.fValue >= maxScale && delta > 0) {
            return
        }
        val srtransElement = EZFECTransformElement()
        // The delta is clamped so the sum reaches maxScale exactly. For example, 3.998 plus 0.004
        // with max 4 becomes a delta of 0.002.
        if (srTransElement.fValue + delta > maxScale) {
            delta = maxScale - srTransElement.fValue
        }
        srtransElement.fValue = delta
        if (!fecMediaPlayer!!.setFish3DRotate(fecSubPorts[index], srtransElement)) {
            LogHelper.d("PlayerMW_Stream", "onFecTouchScale setFish3DRotate return fail")
        }
    }

    // 手势拖动事件
    private fun setFecTouchScroll(index: Int, x: Float, y: Float) {
        // Moves are relative. For example, down at (100,200) then a move to (130,180) gives dx 30
        // and dy -20, and the next move measures from (130,180).
        val dx = x - xDistance
        val dy = y - yDistance
        xDistance = x
        yDistance = y
        onFecTouchScroll(index, dx, dy)
    }

    private fun setFecMoveOffset(index: Int, x: Float, maxOffSet: Float) {
        if (fecParam == null) {
            getFecParam(index)
        }
        // xDistance is not updated on this path, so each offset is measured from the touch-down x
        // and added to the wideScanOffset read then.
        val offset = getFecOffset(index, x, maxOffSet)
        // An unchanged offset, such as a move back to the start x, sends nothing.
        if (currentOffSet == offset) {
            LogHelper.e("PlayerMW_Stream", "setFecMoveOffset offset return")
            return
        }
        if (fecParam == null || fecSubPorts[index] == -1) return
        // Stored before the player call, so a failed setParamFEC still updates the cached offset.
        currentOffSet = offset
        LogHelper.d("PlayerMW_Stream", "setFecMoveOffset offset:$offset")
        if (!fecMediaPlayer!!.setParamFEC(
                fecSubPorts[index],
                4,
                0f,
                currentOffSet,
                0f,
                0f,
                0f,
                0f,
                0f,
                0f
            )
        )
            LogHelper.d("PlayerMW_Stream", "setFecMoveOffset setParamFEC return fail")
    }

    private fun getMaxScale(): Float {
        val width = fecPlayViews[0]?.width ?: 0
        val height = fecPlayViews[0]?.height ?: 0
        // A width and height within 50 px count as square. For example, 1080x1080 gives 1.55,
        // 1080x608 gives 1.25, and no view (0x0) gives 1.55.
        return if (abs(width - height) < 50) 1.55f else 1.25f
    }

    private fun setFecMovePosition(index: Int, x: Float, y: Float) {
        // Requires a view at this index; a zero-size view, a missing reference from touch-down, or
        // no port ends the call.
        val view = fecPlayViews[index]!!
        if (view.width == 0 || view.height == 0 ||
            refPtzParam == null || fecSubPorts[index] == -1) {
            return
        }
        val ezPTZParam = getPtzPosition(index, x, y)
        currentPtzParam?.run {
            // Moves under 0.1 on both axes from the last applied point are dropped, as the
            // coordinates are normalised to 0-1.
            if (abs(this.x - ezPTZParam.x) < 0.1f && abs(this.y - ezPTZParam.y) < 0.1f) {
                LogHelper.e("PlayerMW_Stream", "$index setFecMovePosition position return")
                return
            }
        }
        currentPtzParam = ezPTZParam
        if (!fecMediaPlayer!!.setCurrentPTZPortFEC(fecSubPorts[index])) {
            LogHelper.d("PlayerMW_Stream", "setFecMovePosition setCurrentPTZPortFEC return fail")
        }
        if (fecParam == null) {
            getFecParam(index)
        }
        if (fecParam != null) {
            LogHelper.d(
                "PlayerMW_Stream",
                "$index setFecMovePosition x:${currentPtzParam!!.x}, y:${currentPtzParam!!.y}"
            )
            // setPTZToWindow writes its result into this object, which then supplies the position
            // sent with setParamFEC.
            val param = EZPTZParam()
            if (!fecMediaPlayer!!.setPTZToWindow(
                    fecSubPorts[index],
                    fecParam!!.ptzParam,
                    refPtzParam,
                    currentPtzParam,
                    param
                )
            ) {
                LogHelper.d("PlayerMW_Stream", "setFecMovePosition setPTZToWindow return fail")
            }
            if (!fecMediaPlayer!!.setParamFEC(
                    fecSubPorts[index],
                    8,
                    0f,
                    0f,
                    param.x,
                    param.y,
                    0f,
                    0f,
                    0f,
                    0f
                )
            )
                LogHelper.d("PlayerMW_Stream", "setFecMovePosition setParamFEC return fail")
            // Written into the camera's shared positions array even if the player calls failed;
            // closeFec later saves it.
            fecMovePositions[index][0] = param.x
            fecMovePositions[index][1] = param.y
        }
    }

    private fun getFecOffset(index: Int, x: Float, maxOffSet: Float): Float {
        val view = fecPlayViews[index]!!
        return when {
            // For example, with maxOffSet 360, a 1080 px view, a wideScanOffset of 10 and a 270 px
            // drag right: 10 + 360/1080*270 = 100. Kotlin's % keeps the dividend's sign, so a 270
            // px drag left gives -80.
            view.width == 0 || x == xDistance || fecParam == null -> currentOffSet
            else -> (fecParam!!.wideScanOffset +
                    maxOffSet / view.width * (x - xDistance)) % maxOffSet
        }
    }

    private fun getPtzPosition(index: Int, x: Float, y: Float): EZPTZParam {
        val ezPTZParam = EZPTZParam()
        val view = fecPlayViews[index]!!
        // Normalised by view size and clamped to 0-1; for example, x 1200 on a 1080 px view
        // becomes 1.0.
        ezPTZParam.x = x / view.width
        ezPTZParam.y = y / view.height
        ezPTZParam.x = min(1.0f, max(0.0f, ezPTZParam.x))
        ezPTZParam.y = min(1.0f, max(0.0f, ezPTZParam.y))
        return ezPTZParam
    }

    private fun getFecParam(index: Int) {
        val ezMediaPlayer = fecMediaPlayer ?: return
        if (fecSubPorts[index] == -1) return
        // Overwrites the cache on each call, so every touch-down starts from the player's current
        // parameters.
        fecParam = ezMediaPlayer.getParamFEC(fecSubPorts[index])
        val ezparam = fecParam
        // PTZ 参数恰为中心点时，改用 RADIUS_4PTZ_OFFSET 重新设置并重新读取参数
        if (fecCorrectType == StreamConst.FEC_CORRECT_PTZ && ezparam != null &&
            ezparam.ptzParam.x == RADIUS_4PTZ && ezparam.ptzParam.y == RADIUS_4PTZ) {
            LogHelper.e("PlayerMW_Stream", "getFecParam setParamFEC RADIUS_4PTZ_OFFSET")
            if (!fecMediaPlayer!!.setParamFEC(
                    fecSubPorts[index],
                    8,
                    ezparam.zoom,
                    ezparam.wideScanOffset,
                    RADIUS_4PTZ_OFFSET,
                    RADIUS_4PTZ_OFFSET,
                    ezparam.cycleParam.radiusLeft,
                    ezparam.cycleParam.radiusTop,
                    ezparam.cycleParam.radiusRight,
                    ezparam.cycleParam.radiusBottom
                )
            ) {
                LogHelper.d("PlayerMW_Stream", "getFecParam setParamFEC return fail")
            }
            // Read again so the cache holds the rewritten point rather than the centre.
            fecParam = fecMediaPlayer!!.getParamFEC(fecSubPorts[index])
        }
    }

    /**
     * Only port 0 is checked; the other slots can be empty while this is true.
     */
    val isOpen get() = fecMediaPlayer != null && fecSubPorts[0] != -1

    /**
     * 设置 PlayView
     * 如果 surfaceTexture 已经可用，设置给 mediaPlayer
     */
    fun setPlayView(index: Int, playView: PlayTextureView?) {
        // Only a change of view does anything. The old view loses its listener, and a texture that
        // is already available is bound at once, since it will fire no new availability callback.
        if (fecPlayViews[index] != playView) {
            LogHelper.d("PlayerMW_Stream") {
                "setFecPlayView index=$index pre=${fecPlayViews[index]} now=$playView"
            }
            fecPlayViews[index]?.apply {
                removeSurfaceTextureListener(fecPlayViewListeners[index]!!)
            }
            fecPlayViews[index] = playView
            playView?.apply {
                addSurfaceTextureListener(SetPlayViewListener(index).also {
                    fecPlayViewListeners[index] = it
                })
                surfaceTexture?.run {
                    setFecSurface(index, this, false).async(executor).execute(null)
                }
            }
        }
    }

    override fun onStatusChange(
        oldStatus: StreamStatus,
        newStatus: StreamStatus
    ) {
        super.onStatusChange(oldStatus, newStatus)
        when (newStatus) {
            StreamStatus.Doing -> {
                // The core's player is cast and reopened with the current public type and place,
                // after any earlier queued tasks.
                fecMediaPlayer = core.ezMediaPlayer as EZFECMediaPlayer?
                openFecInternal(fecCorrectType, fecPlaceType).async(executor).execute(null)
            }

            is StreamStatus.Stop -> {
                // Queued with stopPlay true, so the player reference is dropped after the ports
                // are destroyed.
                closeFec(true).async(executor).execute(null)
            }

            StreamStatus.Release -> {
                // Detaching removes each view's listener; recorded surfaces stay until
                // destroyFecSubPorts clears them.
                fecPlayViews.forEachIndexed { index, playTextureView ->
                    if (playTextureView != null) {
                        setPlayView(index, null)
                    }
                }
            }

            else -> {}
        }
    }

    fun onFecTouchDown(index: Int, x: Float, y: Float) {
        // Runs on the caller's thread, not the executor; without a player or port the gesture
        // records nothing.
        if (fecMediaPlayer == null || fecSubPorts[index] == -1) return
        LogHelper.d("PlayerMW_Stream", "onFecTouchDown index:$index,x:$x,y:$y")
        xDistance = x
        yDistance = y
        when (fecCorrectType) {
            StreamConst.FEC_CORRECT_PTZ -> {
                // The PTZ reference point for the gesture, used by every later setFecMovePosition.
                refPtzParam = getPtzPosition(index, x, y)
                getFecParam(index)
            }

            StreamConst.FEC_CORRECT_180, StreamConst.FEC_CORRECT_360, StreamConst.FEC_CORRECT_LAT -> {
                getFecParam(index)
            }

            // Scroll types need only the start point recorded above.
            StreamConst.FEC_CORRECT_SEM, StreamConst.FEC_CORRECT_CYC, StreamConst.FEC_CORRECT_ARC -> {}

            else -> {
                // The touch point is normalised by view size before asking the player which PTZ
                // port it falls on.
                selectSubPort = fecMediaPlayer!!.getCurrentPTZPortFEC(
                    0,
                    x / fecPlayViews[index]!!.width,
                    y / fecPlayViews[index]!!.height
                )
            }
        }
    }

    /**
     * The last absolute scale, not the relative factor sent to ARC ports.
     */
    fun getFecScale(index: Int) = fecTouchScales[index]

    // 是否可以进行 FEC 缩放
    val isFecScalable: Boolean get() {
        return fecCorrectType == StreamConst.FEC_CORRECT_ARC ||
                fecCorrectType == StreamConst.FEC_CORRECT_ARC_VERTICAL ||
                fecCorrectType == StreamConst.FEC_CORRECT_PTZ ||
                fecCorrectType == StreamConst.FEC_CORRECT_SEM ||
                fecCorrectType == StreamConst.FEC_CORRECT_CYC
    }

    //FEC 缩放事件
    fun onFecTouchScale(index: Int, scaleFactor: Float, maxScale: Float) {
        if(!isFecScalable) return
        val oldScale= fecTouchScales[index]
        // A repeated scale value is dropped, which also keeps the ARC ratio away from a factor of
        // 1.
        if(oldScale==scaleFactor)return
        fecTouchScales[index] = scaleFactor
        if (fecCorrectType == StreamConst.FEC_CORRECT_ARC ||
            fecCorrectType == StreamConst.FEC_CORRECT_ARC_VERTICAL
            ) { // 类型 8、9 按相对上次缩放的比例调整
            // For example, a scale going from 1.5 to 1.8 sends 1.2.
            onFecTouchScaleInternal(index, scaleFactor / oldScale, maxScale).async(executor).execute(null)
        } else {
            onFecTouchScaleInternal(index, scaleFactor, maxScale).async(executor).execute(null)
        }
        // Listeners get the absolute scale immediately, before the queued change runs.
        listenerWrapper.onFecScale(index, scaleFactor)
    }

    //是否可以进行 FEC 拖动
    val isFecDraggable: Boolean get() {
        // onFecTouchMove does not consult this; it has its own branch for LAT as well.
        return fecCorrectType == StreamConst.FEC_CORRECT_ARC ||
                fecCorrectType == StreamConst.FEC_CORRECT_ARC_VERTICAL ||
                fecCorrectType == StreamConst.FEC_CORRECT_PTZ ||
                fecCorrectType == StreamConst.FEC_CORRECT_SEM ||
                fecCorrectType == StreamConst.FEC_CORRECT_CYC ||
                fecCorrectType == StreamConst.FEC_CORRECT_180 ||
                fecCorrectType == StreamConst.FEC_CORRECT_360
    }

    @CheckResult
    fun onFecTouchMove(index: Int, x: Float, y: Float): Call<Unit, NoException> = BaseCall call@{
        // Returned as a Call, so the caller chooses whether it runs inline or on the executor.
        if (fecMediaPlayer == null || fecSubPorts[index] == -1) return@call
        LogHelper.d("PlayerMW_Stream", "onFecTouchMove index:$index,x:$x,y:$y")
        when (fecCorrectType) {
            StreamConst.FEC_CORRECT_PTZ -> setFecMovePosition(index, x, y)
            StreamConst.FEC_CORRECT_180, StreamConst.FEC_CORRECT_360, StreamConst.FEC_CORRECT_LAT -> setFecMoveOffset(
                index,
                x,
                360f
            )

            StreamConst.FEC_CORRECT_SEM, StreamConst.FEC_CORRECT_CYC, StreamConst.FEC_CORRECT_ARC, StreamConst.FEC_CORRECT_ARC_VERTICAL -> setFecTouchScroll(
                index,
                x,
                y
            )

            else -> if (!fecMediaPlayer!!.setParamFEC(
                    selectSubPort,
                    8,
                    0f,
                    0f,
                    x / fecPlayViews[index]!!.width,
                    y / fecPlayViews[index]!!.height,
                    0f,
                    0f,
                    0f,
                    0f
                )
            )
                LogHelper.d("PlayerMW_Stream", "onFecTouchMove setParamFEC return fail")
        }
    }

    @CheckResult
    fun onFecTouchUp(index: Int): Call<Unit, NoException> = BaseCall call@{
        if (fecMediaPlayer == null || fecSubPorts[index] == -1) return@call
        if (!scrollResultX && fecCorrectType == StreamConst.FEC_CORRECT_ARC_VERTICAL) { // X 轴旋转失败时，按滑动方向以 0.005 为单位逐步移动
            val srTransElement = EZFECTransformElement()
            srTransElement.fAxisX = if (moveUp) -0.005f else 0.005f
            // 50 steps of 0.005 move 0.25 in total over about 0.5 s, blocking whichever thread
            // runs this call.
            for (i in 0..49) {
                fecMediaPlayer!!.setFish3DRotate(fecSubPorts[index], srTransElement)
                try {
                    Thread.sleep(10)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        } else if (!scrollResultY && fecCorrectType == StreamConst.FEC_CORRECT_ARC) { // Y 轴旋转失败时，按滑动方向以 0.005 为单位逐步移动
            val efecTransformElement = EZFECTransformElement()
            efecTransformElement.fAxisY = if (moveLeft) -0.005f else 0.005f
            for (i in 0..49) {
                fecMediaPlayer!!.setFish3DRotate(fecSubPorts[index], efecTransformElement)
                try {
                    Thread.sleep(10)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * One listener per index, created and registered by setPlayView.
     */
    private inner class SetPlayViewListener(val index: Int) : SurfaceTextureListener {

        override fun onSurfaceTextureAvailable(
            surface: SurfaceTexture,
            width: Int,
            height: Int
        ) {
            LogHelper.d("PlayerMW_Stream") {
                "setFecSurface onSurfaceTextureAvailable: $index $surface"
            }
            // Runs synchronously on the thread that delivers the callback, not through the
            // executor.
            setFecSurface(index, surface, false)
                .execute(null)
        }

        override fun onSurfaceTextureSizeChanged(
            surface: SurfaceTexture,
            width: Int,
            height: Int
        ) {
            LogHelper.d("PlayerMW_Stream") {
                "setFecSurface onSurfaceTextureSizeChanged: $surface, $width, $height"
            }
            setFecSurfaceSize(index, width, height)
        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            LogHelper.d("PlayerMW_Stream") {
                "setFecSurface onSurfaceTextureDestroyed: $surface"
            }
            // A texture other than the recorded one is left alone, and returning true lets
            // TextureView release it.
            if (fecSurfaces[index] != surface) {
                return true
            }
            // Unbinds the port; returning false then tells TextureView not to release this texture
            // itself.
            setFecSurface(index, null, false)
                .execute(null)
            return false
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        }

    }
}

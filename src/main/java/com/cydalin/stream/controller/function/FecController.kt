/*
 * Exposes fisheye correction control for one stream by forwarding every IFecController property
 * and call to the wrapped FecFunction. Most calls run directly on the caller's thread and return
 * the function's result. Only touch move and touch up are different: the calls they get back are
 * run on the function's executor and nothing is returned to the caller.
 */
package com.cydalin.stream.controller.function

import com.cydalin.stream.core.function.FecFunction
import com.cydalin.stream.listener.function.FecListener
import com.cydalin.stream.view.PlayTextureView
import java.util.concurrent.ExecutorService

/**
 * 通道鱼眼参数
 */
class FecController(internal val function: FecFunction) : FuncController<FecListener>(function),
    IFecController {

    /**
     * A getter, so it reads function.executor on each access rather than keeping a copy made at
     * construction.
     */
    private val executor: ExecutorService get() = function.executor

    override val fecCorrectType get() = function.fecCorrectType

    override val fecPlaceType get() = function.fecPlaceType

    override val isOpen get() = function.isOpen

    internal fun setPlayView(index: Int, playView: PlayTextureView?) = function.setPlayView(index, playView)

    override fun openFec(fecCorrectType: Int, fecPlaceType: Int) = openFec(fecCorrectType, fecPlaceType, false)

    /**
     * reopen is passed through unchanged; the public two-argument overload always passes false, so
     * a reopen can only be requested from inside the module.
     */
    internal fun openFec(fecCorrectType: Int, fecPlaceType: Int, reopen: Boolean) =
        function.openFec(fecCorrectType, fecPlaceType, reopen)

    override fun onFecTouchDown(index: Int, x: Float, y: Float) = function.onFecTouchDown(index, x, y)

    override fun getFecScale(index: Int) = function.getFecScale(index)

    override val isFecScalable get() = function.isFecScalable

    override fun onFecTouchScale(index: Int, scaleFactor: Float, maxScale: Float) =
        function.onFecTouchScale(index, scaleFactor, maxScale)

    override val isFecDraggable get() = function.isFecDraggable

    override fun onFecTouchMove(index: Int, x: Float, y: Float) {
        // The returned call is run asynchronously on the executor with a null argument; its result
        // is discarded.
        function.onFecTouchMove(index, x, y).async(executor).execute(null)
    }

    override fun onFecTouchUp(index: Int) {
        // Same asynchronous pattern as touch move, so this also returns without any result from
        // the function.
        function.onFecTouchUp(index).async(executor).execute(null)
    }
}

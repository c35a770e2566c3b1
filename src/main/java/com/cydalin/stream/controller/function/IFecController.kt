/*
 * Contract for fisheye correction: read the correction type, placement type and open state, and
 * open correction with chosen types. It also routes touch down, scale, move and up events by view
 * index, with flags that report whether scaling and dragging are allowed.
 */
package com.cydalin.stream.controller.function

import com.cydalin.stream.listener.function.FecListener

interface IFecController : IFuncController<FecListener> {

    /** 矫正类型 */
    val fecCorrectType: Int

    /** 矫正位置类型 */
    val fecPlaceType: Int

    /** 是否开启 */
    val isOpen: Boolean

    /** 打开鱼眼矫正功能 */
    fun openFec(fecCorrectType: Int, fecPlaceType: Int): Unit

    /**
     * Touch-down event for the view at index, with its x and y position.
     */
    fun onFecTouchDown(index: Int, x: Float, y: Float): Unit

    /** 获取当前的放大系数 */
    fun getFecScale(index: Int): Float

    /** 是否可以缩放 */
    val isFecScalable: Boolean

    /** 缩放 */
    fun onFecTouchScale(index: Int, scaleFactor: Float, maxScale: Float): Unit

    /** 是否可以拖动 */
    val isFecDraggable: Boolean

    /** 拖动 */
    fun onFecTouchMove(index: Int, x: Float, y: Float): Unit

    /*鱼眼矫正UP事件，可以用于拖动结束。复原逻辑等*/
    fun onFecTouchUp(index: Int): Unit
}

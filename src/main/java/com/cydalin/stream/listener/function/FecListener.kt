package com.cydalin.stream.listener.function

/**
 * Both callbacks have empty default bodies, so implementers override only the events they need.
 */
interface FecListener : FuncListener {
    /**
     * Callback for setting the fisheye display type
     *
     * @param fecCorrectType Fisheye correction type
     * @param fecPlaceType   Fisheye installation type
     */
    fun onOpenFec(fecCorrectType: Int, fecPlaceType: Int) {}

    /**
     * Fisheye stream display scale callback.
     *
     * @param index Window index
     * @param scale Display scale
     */
    fun onFecScale(index: Int, scale: Float) {}
}

/*
 * Lazily formats a zoom-move log line from a zoom task and rectangle.
 */
package com.cydalin.stream.core

import android.graphics.Rect

internal class PlayCoreZoomMoveLog(private val outer: PlayCoreZoomMoveTask, private val zoomRect: Rect) : () -> String {
    override fun invoke(): String {
        // Task fields are read at call time, not when this object is built.
        return "zoomMove regionNum=${outer.regionNum} dx=${outer.deltaX} dy=${outer.deltaY} rect=${zoomRect.toShortString()}"
    }
}

/*
 * Formats the zoomScale debug line for the zoom branch, where scale is not 1, including the
 * region's rect.
 */
package com.cydalin.stream.core

import android.graphics.Rect

internal class PlayCoreZoomScaleRectLog(private val outer: PlayCoreZoomScaleTask, private val zoomRect: Rect) : () -> String {
    override fun invoke(): String {
        // The rect shown is the one sent to the player.
        return "zoomScale regionNum=${outer.regionNum} scale=${outer.scale} rect=${zoomRect.toShortString()}"
    }
}

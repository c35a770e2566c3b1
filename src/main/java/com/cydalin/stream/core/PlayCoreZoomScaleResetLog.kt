/*
 * Formats the zoomScale debug line for a reset; no rect is shown, as -1 edges are sent.
 */
package com.cydalin.stream.core

internal class PlayCoreZoomScaleResetLog(private val outer: PlayCoreZoomScaleTask) : () -> String {
    override fun invoke(): String {
        // Logged only on the reset path, when scale is 1.
        return "zoomScale regionNum=${outer.regionNum} scale=${outer.scale}"
    }
}

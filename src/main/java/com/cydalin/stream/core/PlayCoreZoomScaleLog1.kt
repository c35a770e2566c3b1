package com.cydalin.stream.core

internal class PlayCoreZoomScaleLog1(private val outer: PlayCoreZoomScale1) : () -> String {
    override fun invoke(): String {
        // Logged only on the reset path, when scale is 1.
        return "zoomScale regionNum=${outer.regionNum} scale=${outer.scale}"
    }
}

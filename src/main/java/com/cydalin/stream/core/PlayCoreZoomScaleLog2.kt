package com.cydalin.stream.core

import android.graphics.Rect

internal class PlayCoreZoomScaleLog2(private val outer: PlayCoreZoomScale1, private val zoomRect: Rect) : () -> String {
    override fun invoke(): String {
        // The rect shown is the one sent to the player.
        return "zoomScale regionNum=${outer.regionNum} scale=${outer.scale} rect=${zoomRect.toShortString()}"
    }
}

/*
 * Keeps width and height and formats the message for a surface texture size change, only when
 * invoked.
 */
package com.cydalin.stream.core

internal class SurfaceTextureSizeChangedLog(
    private val width: Int,
    private val height: Int
) : () -> String {
    override fun invoke(): String {
        return "onSurfaceTextureSizeChanged $width $height"
    }
}

/*
 * Keeps width and height and formats the message for a surface texture becoming available on
 * demand.
 */
package com.cydalin.stream.core

internal class SurfaceTextureAvailableLog(
    private val width: Int,
    private val height: Int
) : () -> String {
    override fun invoke(): String {
        return "onSurfaceTextureAvailable $width $height"
    }
}

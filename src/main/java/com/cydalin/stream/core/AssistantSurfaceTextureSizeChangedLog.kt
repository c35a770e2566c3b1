/*
 * Keeps width and height and formats the message for an assistant surface texture size change on
 * demand.
 */
package com.cydalin.stream.core

internal class AssistantSurfaceTextureSizeChangedLog(
    private val width: Int,
    private val height: Int
) : () -> String {
    override fun invoke(): String {
        return "onAssistantSurfaceTextureSizeChanged $width $height"
    }
}

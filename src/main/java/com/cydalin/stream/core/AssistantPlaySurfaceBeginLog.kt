/*
 * Holds an index and the current and new SurfaceTexture, and formats the message for the start of
 * setting an assistant play surface only when invoked.
 */
package com.cydalin.stream.core

import android.graphics.SurfaceTexture

internal class AssistantPlaySurfaceBeginLog(
    private val index: Int,
    private val currentPlaySurface: SurfaceTexture?,
    private val playSurface: SurfaceTexture?
) : () -> String {
    override fun invoke(): String {
        return "assistantPlaySurface set begin $index $currentPlaySurface $playSurface"
    }
}

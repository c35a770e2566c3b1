/*
 * Holds the index, both surfaces and a nullable result, and formats the message for an assistant
 * play surface set when invoked; a missing result prints as null.
 */
package com.cydalin.stream.core

import android.graphics.SurfaceTexture

internal class AssistantPlaySurfaceResultLog(
    private val index: Int,
    private val currentPlaySurface: SurfaceTexture?,
    private val playSurface: SurfaceTexture?,
    private val result: Int?
) : () -> String {
    override fun invoke(): String {
        return "assistantPlaySurface set $index $currentPlaySurface $playSurface result=$result"
    }
}

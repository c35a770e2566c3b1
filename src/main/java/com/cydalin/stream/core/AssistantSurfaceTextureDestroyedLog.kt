/*
 * One shared instance that returns the fixed message for an assistant surface texture being
 * destroyed.
 */
package com.cydalin.stream.core

internal object AssistantSurfaceTextureDestroyedLog : () -> String {
    override fun invoke(): String {
        return "onAssistantSurfaceSurfaceTextureDestroyed"
    }
}

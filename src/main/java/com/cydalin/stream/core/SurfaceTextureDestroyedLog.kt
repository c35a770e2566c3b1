/*
 * One shared instance that returns the fixed message for a surface texture being destroyed.
 */
package com.cydalin.stream.core

internal object SurfaceTextureDestroyedLog : () -> String {
    override fun invoke(): String {
        return "onSurfaceTextureDestroyed"
    }
}

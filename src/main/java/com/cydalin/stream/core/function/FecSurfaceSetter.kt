/*
 * Binds one surface texture to one FEC sub port and records it in fecSurfaces. The native calls
 * run only when force is set or the surface differs from the recorded one, so repeat calls with
 * the same surface do nothing.
 */
package com.cydalin.stream.core.function

import android.graphics.SurfaceTexture
import com.cydalin.common.LogHelper

/**
 * 设置 FEC 子端口 Surface 的同步逻辑。
 */
internal class FecSurfaceSetter(
    private val fecFunction: FecFunction,
    private val index: Int,
    private val surface: SurfaceTexture?,
    private val force: Boolean
) : () -> Unit {

    override fun invoke() {
        // With no player, no port at this index, or no surface, the call returns and fecSurfaces
        // is left unchanged.
        if (fecFunction.fecMediaPlayer == null || fecFunction.fecSubPorts[index] == -1 || surface == null) {
            return
        }
        if (force || fecFunction.fecSurfaces[index] != surface) {
            LogHelper.d("PlayerMW_Stream") {
                "setFecSurface player=${fecFunction.playerHashCode} fecSubPort force=$force index=$index fecSubPort=${fecFunction.fecSubPorts[index]}"
            }
            LogHelper.d("PlayerMW_Stream") {
                "setFecSurface player=${fecFunction.playerHashCode} index=$index pre=${fecFunction.fecSurfaces[index]} now=$surface"
            }
            // An existing binding is cleared on the port before the new surface is set.
            if (fecFunction.fecSurfaces[index] != null) {
                fecFunction.fecMediaPlayer!!.setDisplayEx(fecFunction.fecSubPorts[index], null)
            }
            fecFunction.fecSurfaces[index] = surface
            fecFunction.fecMediaPlayer!!.setDisplayEx(fecFunction.fecSubPorts[index], surface)
            // Playback is refreshed after each rebinding.
            fecFunction.fecMediaPlayer!!.refreshPlay()
        }
    }
}

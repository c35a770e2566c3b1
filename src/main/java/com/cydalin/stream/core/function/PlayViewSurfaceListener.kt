/*
 * Forwards the surface lifecycle of one TextureView play-view index to FecFunction. A new surface
 * is attached and sized, a size change updates only the size, and destruction detaches the
 * surface.
 */
package com.cydalin.stream.core.function

import android.graphics.SurfaceTexture
import android.view.TextureView
import com.cydalin.common.LogHelper

/**
 *  功能：多窗口surface窗口监听器
 */
class PlayViewSurfaceListener constructor(
    private val mStreamFunction: FecFunction,
    private val index: Int
) :
    TextureView.SurfaceTextureListener {
    override fun onSurfaceTextureAvailable(
        surfaceTexture: SurfaceTexture,
        width: Int,
        height: Int
    ) {
        LogHelper.d("PlayerMW_Stream") { "onSurfaceTextureAvailable $index $width $height" }
        // Attaching runs asynchronously on the function's executor, while the size is set directly
        // on the calling thread.
        mStreamFunction.setFecSurface(index, surfaceTexture, false).async(mStreamFunction.executor).execute(null)
        mStreamFunction.setFecSurfaceSize(index, width, height)
    }

    override fun onSurfaceTextureSizeChanged(
        surfaceTexture: SurfaceTexture,
        width: Int,
        height: Int
    ) {
        LogHelper.d("PlayerMW_Stream") { "onSurfaceTextureSizeChanged $index $width $height" }
        mStreamFunction.setFecSurfaceSize(index, width, height)
    }

    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {

        LogHelper.d("PlayerMW_Stream") { "onSurfaceTextureDestroyed $index" }
        mStreamFunction.setFecSurface(index, null, false).async(mStreamFunction.executor).execute(null)

        // Returning true lets the TextureView release the SurfaceTexture itself once the detach
        // has been queued.
        return true
    }

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {}

}

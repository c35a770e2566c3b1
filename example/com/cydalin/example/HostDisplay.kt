package com.cydalin.example

import android.graphics.SurfaceTexture
import android.view.TextureView
import android.view.View
import android.view.ViewGroup

/**
 * Not app code: the part of the host that Robolectric lacks. On a device the compositor gives
 * each TextureView on screen a SurfaceTexture once it is drawn with hardware acceleration;
 * Robolectric draws nothing, so no TextureView ever gets one and a VideoView would stop with 22
 * (no surface). This gives every TextureView under [root] that has none a SurfaceTexture and
 * tells the view's listener, as the compositor would.
 */
object HostDisplay {
    fun provideSurfaces(root: View) {
        if (root is TextureView && root.surfaceTexture == null) {
            val texture = SurfaceTexture(0)
            root.setSurfaceTexture(texture)
            root.surfaceTextureListener?.onSurfaceTextureAvailable(texture, maxOf(root.width, 1), maxOf(root.height, 1))
        }
        if (root is ViewGroup) {
            for (i in 0 until root.childCount) provideSurfaces(root.getChildAt(i))
        }
    }
}

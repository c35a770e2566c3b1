/*
 * Wraps TextureView so that one main listener and any number of added listeners all get
 * SurfaceTexture callbacks through a single internal listener installed at construction.
 * Availability is reported only after a Surface built on the texture becomes valid. That check is
 * polled in a coroutine, and the same Surface is released when the texture is destroyed. Below
 * Lollipop the destroyed texture is kept and released on detach instead. The view can also apply
 * centering transforms for content of a given size, and lets a registered callback take over touch
 * dispatch.
 */
package com.cydalin.stream.view

import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 服务于播放的视图，给播放器开辟一个载体
 */
open class PlayTextureView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : TextureView(context, attrs, defStyle) {

    internal var regionNum = 0
    internal var isTracing = false // 追帧

    private var currentSurface: Surface? = null
    private var pendingReleaseSurface: SurfaceTexture? = null
    /**
     * Takes the place of the platform's single listener slot, because the override of
     * setSurfaceTextureListener stores its argument here instead of replacing the internal
     * listener.
     */
    private var mainSurfaceTextureListener: SurfaceTextureListener? = null
    // Added and removed on the main thread while the availability coroutine iterates it.
    private var subSurfaceTextureListeners: CopyOnWriteArrayList<SurfaceTextureListener> = CopyOnWriteArrayList()

    private var dispatchTouchEventListener: ((View, MotionEvent) -> Boolean)? = null

    init {
        // Calls super directly because the override below only stores the main listener, so going
        // through it would leave the internal dispatcher uninstalled.
        super.setSurfaceTextureListener(object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureSizeChanged(
                surface: SurfaceTexture, width: Int, height: Int
            ) {
                mainSurfaceTextureListener?.onSurfaceTextureSizeChanged(surface, width, height)
                for (listener in subSurfaceTextureListeners) {
                    listener.onSurfaceTextureSizeChanged(surface, width, height)
                }
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
                mainSurfaceTextureListener?.onSurfaceTextureUpdated(surface)
                for (listener in subSurfaceTextureListeners) {
                    listener.onSurfaceTextureUpdated(surface)
                }
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                // The Surface made for the texture goes with it.
                currentSurface?.release()
                currentSurface = null
                // Only the main listener decides whether the platform releases the texture, with
                // true when there is none. Return values of added listeners are ignored.
                var st = mainSurfaceTextureListener?.onSurfaceTextureDestroyed(surface) ?: true
                for (listener in subSurfaceTextureListeners) {
                    listener.onSurfaceTextureDestroyed(surface)
                }

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    // 暂不释放，留到 onDetachedFromWindow 中释放
                    pendingReleaseSurface = surface
                    // Returning false tells TextureView not to release the texture itself, so the
                    // held reference stays usable until onDetachedFromWindow.
                    st = false
                }
                return st
            }

            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                // Set before the coroutine starts so the polling loop and getSurfaceTexture both
                // see it. A later destroy sets it to null, which ends the loop without notifying
                // anyone.
                currentSurface = Surface(surface)
                GlobalScope.launch {
                    // 等待 Surface 可用后再通知监听者
                    while (currentSurface != null) {
                        if (currentSurface!!.isValid) {
                            break
                        } else {
                            // Polls every 20 ms. For example, if the Surface becomes valid after
                            // 50 ms, the fourth check, about 60 ms after launch, breaks out.
                            delay(20)
                        }
                    }
                    // Skips notification if the texture was destroyed while waiting. These
                    // callbacks run on the coroutine's dispatcher, not on the main thread.
                    if (currentSurface != null) {
                        mainSurfaceTextureListener?.onSurfaceTextureAvailable(
                            surface, width, height
                        )
                        for (listener in subSurfaceTextureListeners) {
                            listener.onSurfaceTextureAvailable(surface, width, height)
                        }
                    }
                }
            }
        })
        subSurfaceTextureListeners = CopyOnWriteArrayList<SurfaceTextureListener>()
    }

    /**
     * Scales content to cover the whole view, cropping the overflow. The pre steps map the
     * texture, which TextureView stretches to the view size, back to the content size centred in
     * the view. The post scale then enlarges it about the view centre by the larger ratio. For
     * example, a 1000x500 view with 400x400 content gives ratios 2.5 and 1.25, so the content
     * becomes 1000x1000 and is cropped vertically.
     */
    private fun centerCrop(contentWidth: Int, contentHeight: Int) {
        val viewWidth = width
        val viewHeight = height
        val scaleX = viewWidth / contentWidth.toFloat()
        val scaleY = viewHeight / contentHeight.toFloat()
        val matrix = Matrix()
        // 让视频内容位置居中
        matrix.preTranslate(
                (viewWidth - contentWidth) / 2.0f,
                (viewHeight - contentHeight) / 2.0f
        )
        // 按视频原始尺寸缩放，因为 viewWidth/viewHeight 已处理过缩放，此处为还原缩放
        matrix.preScale(contentWidth / viewWidth.toFloat(), contentHeight / viewHeight.toFloat())
        // 按比率缩放
        val maxScale = Math.max(scaleX, scaleY)
        matrix.postScale(maxScale, maxScale, viewWidth / 2.0f, viewHeight / 2.0f)
        setTransform(matrix)
        postInvalidate()
    }

    /**
     * Fits the whole content inside the view by scaling with the smaller ratio, which leaves bars
     * on the other axis. With a 1000x500 view and 400x400 content, heightRatio 1.25 is chosen,
     * giving 500x500 centred with 250-pixel bars left and right.
     */
    private fun center(contentWidth: Int, contentHeight: Int) {
        val viewWidth = width
        val viewHeight = height
        val widthRatio = viewWidth / contentWidth.toFloat()
        val heightRatio = viewHeight / contentHeight.toFloat()
        val matrix = Matrix()
        // 让视频内容位置居中
        matrix.preTranslate(
                (viewWidth - contentWidth) / 2.0f,
                (viewHeight - contentHeight) / 2.0f
        )
        // 按视频原始尺寸缩放，因为 viewWidth/viewHeight 已处理过缩放，此处为还原缩放
        matrix.preScale(contentWidth / viewWidth.toFloat(), contentHeight / viewHeight.toFloat())
        // 按比率缩放
        if (widthRatio >= heightRatio) {
            matrix.postScale(heightRatio, heightRatio, viewWidth / 2.0f, viewHeight / 2.0f)
        } else {
            matrix.postScale(widthRatio, widthRatio, viewWidth / 2.0f, viewHeight / 2.0f)
        }
        setTransform(matrix)
        postInvalidate()
    }

    private fun reset() {
        // The identity matrix returns to the default stretch of the texture to the view bounds.
        setTransform(Matrix())
        postInvalidate()
    }

    override fun getSurfaceTexture(): SurfaceTexture? {
        // Hides the texture until the Surface made from it is valid, so callers get null both
        // before availability is confirmed and after destroy clears the Surface.
        return if (currentSurface != null && currentSurface!!.isValid) super.getSurfaceTexture() else null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the pre-Lollipop path holds a texture back, so only it has anything to release
        // here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // 释放在 onSurfaceTextureDestroyed 中推迟的 SurfaceTexture
            pendingReleaseSurface?.let {
                it.release()
                pendingReleaseSurface = null
            }
        }
    }

    override fun setSurfaceTextureListener(listener: SurfaceTextureListener?) {
        // Does not call super. The internal dispatcher stays installed, and this only changes
        // which listener gets the primary callbacks and decides texture release on destroy.
        mainSurfaceTextureListener = listener
    }

    fun addSurfaceTextureListener(listener: SurfaceTextureListener) {
        // Added listeners get every callback after the main listener. The copy-on-write list lets
        // them be added or removed while a dispatch loop iterates it.
        subSurfaceTextureListeners.add(listener)
    }

    fun removeSurfaceTextureListener(listener: SurfaceTextureListener) {
        subSurfaceTextureListeners.remove(listener)
    }

    /**
     * 事件分发有 Google 自己的逻辑一套
     * 子View返回true的话，事件就会结束向父View的分发，父View不会在执行onTouch。
     * 注册的 Listener 返回 true 时，事件由其接管，不再继续分发
     **/
    internal fun setDispatchTouchEventListener(listener: ((View, MotionEvent) -> Boolean)?) {
        dispatchTouchEventListener = listener
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // The callback runs before normal dispatch, and only a true result skips super. A false
        // result or no callback leaves ordinary touch handling in place.
        if (dispatchTouchEventListener == null || !dispatchTouchEventListener!!.invoke(this, event)) {
            return super.dispatchTouchEvent(event)
        }
        return true
    }
}

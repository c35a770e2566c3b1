/*
 * Zooms one display region about a touch point. The stored rect in core.zoomRects is rewritten in
 * place, passed to core.judgeRect and sent through setDisplayRegion, followed by refreshPlay when
 * the player accepts it; a scale of exactly 1 instead restores the full video and sends -1 edges.
 * Region numbering matches PlayCoreZoomMoveTask.
 */
package com.cydalin.stream.core

import com.cydalin.common.LogHelper
import com.cydalin.stream.view.PlayTextureView

/**
 * 缩放实现，与拖动类似
 * @param regionNum 0指在主屏幕上放大，大于0指画中画解码区域
 * @param scale 缩放系数
 * @param centerX 中心x坐标位置
 * @param centerY 中心y坐标位置
 */
internal class PlayCoreZoomScaleTask(private val core: PlayCore, val regionNum: Int, val scale: Float, private val centerX: Float, private val centerY: Float) : () -> Unit {
    override fun invoke() {
        val zoomRect = core.zoomRects[regionNum]
        // This reset happens before the early returns, so the stored rect is full video even when
        // no view or playback is available.
        if (scale == 1.0f) {
            zoomRect.set(0, 0, core.videoWidth, core.videoHeight)
        }
        if (regionNum > 0 && core.assistantPlaySurfaces[regionNum - 1] == null) return
        val playView: PlayTextureView? = if (regionNum == 0) core.playView else core.assistantPlayViews[regionNum - 1]
        // A view whose isTracing is true, stopped playback and a missing view all return quietly.
        if (core.ezMediaPlayer?.isPlaying != true || playView == null || playView.isTracing) return
        // The check is an exact float comparison, so a scale such as 1.001 takes the zoom branch.
        if (scale == 1.0f) {
            LogHelper.d("PlayerMW_Stream", PlayCoreZoomScaleResetLog(this))
            core.ezMediaPlayer!!.apply {
                // All edges at -1 is the region sent on reset instead of explicit coordinates.
                if (setDisplayRegion(regionNum, -1, -1, -1, -1)) {
                    refreshPlay()
                }
            }
        } else {

            // 按触摸中心在当前区域中的比例计算新的显示区域
            val offsetX = zoomRect.left + (centerX * zoomRect.width() / playView.width)
            val offsetY = zoomRect.top + (centerY * zoomRect.height() / playView.height)
            val xRatio = offsetX / core.videoWidth
            val yRatio = offsetY / core.videoHeight
            // Scale is measured against the full video size, not the current rect. For example, a
            // 1920x1080 video at full rect in a 960-wide view, touched at x 480 with scale 2,
            // gives offsetX 960, xRatio 0.5, zoomWidth 960 and a left edge of 480, so the rect
            // spans 480 to 1440.
            val zoomWidth = (core.videoWidth / scale).toInt()
            val zoomHeight = (core.videoHeight / scale).toInt()
            // Each edge moves by the size lost times the touch ratio, so the touched video point
            // keeps its relative place in the new rect.
            zoomRect.left += ((zoomRect.width() - zoomWidth) * xRatio).toInt()
            // For example, 1920x1080 video at full rect in a 960x540 view, touched at y 135 with
            // scale 2, gives offsetY 270, yRatio 0.25 and zoomHeight 540, so top grows by 135 and
            // the rect spans 135 to 675.
            zoomRect.top += ((zoomRect.height() - zoomHeight) * yRatio).toInt()
            zoomRect.right = zoomRect.left + zoomWidth
            zoomRect.bottom = zoomRect.top + zoomHeight

            core.judgeRect(zoomRect)
            LogHelper.d("PlayerMW_Stream", PlayCoreZoomScaleRectLog(this, zoomRect))
            core.ezMediaPlayer!!.apply {
                if (setDisplayRegion(regionNum, zoomRect.left.toLong(), zoomRect.top.toLong(), zoomRect.right.toLong(), zoomRect.bottom.toLong())) {
                    refreshPlay()
                }
            }
        }
    }
}

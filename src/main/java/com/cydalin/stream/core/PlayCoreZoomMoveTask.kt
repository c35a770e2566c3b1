/*
 * Pans one zoom region by a drag delta: the stored rect in core.zoomRects is shifted in video
 * pixels, passed to core.judgeRect and sent with setDisplayRegion. Region 0 pairs with playView,
 * region n with assistantPlayViews[n - 1] and assistantPlaySurfaces[n - 1].
 */
package com.cydalin.stream.core

import com.cydalin.common.LogHelper
import com.cydalin.stream.view.PlayTextureView

/**
 * 鼠标拖动实现在一定比例的基础上的移动
 * @param regionNum 0指在主屏幕上放大，大于0指画中画解码区域
 */
internal class PlayCoreZoomMoveTask(private val core: PlayCore, val regionNum: Int, val deltaX: Float, val deltaY: Float) : () -> Unit {
    override fun invoke() {
        // A picture-in-picture region without a surface is left untouched.
        if (regionNum > 0 && core.assistantPlaySurfaces[regionNum - 1] == null) return
        val playView: PlayTextureView? = if (regionNum == 0) core.playView else core.assistantPlayViews[regionNum - 1]
        if (core.ezMediaPlayer?.isPlaying != true || playView == null) return
        // The rect is changed in place, so successive drags add up.
        val zoomRect = core.zoomRects[regionNum]
        // Drag distance is converted from view pixels to video pixels and moves opposite the
        // finger. For example, a 960-wide rect in a 1920px view dragged 100px right shifts left by
        // 50.
        zoomRect.offset((-deltaX * zoomRect.width() / playView.width).toInt(), (-deltaY * zoomRect.height() / playView.height).toInt())
        core.judgeRect(zoomRect)
        LogHelper.d("PlayerMW_Stream", PlayCoreZoomMoveLog(this, zoomRect))
        core.ezMediaPlayer!!.apply {
            // On a false return the stored rect keeps the new offset but no refresh follows.
            if (setDisplayRegion(regionNum, zoomRect.left.toLong(), zoomRect.top.toLong(), zoomRect.right.toLong(), zoomRect.bottom.toLong())) {
                refreshPlay()
            }
        }
    }
}

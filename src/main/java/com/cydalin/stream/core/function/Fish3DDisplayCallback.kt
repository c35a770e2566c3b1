/*
 * Animates the fisheye 3D rotation of one sub-port toward its special-view rotation in small
 * steps, starting once a frame is first displayed. The display callback is unregistered first. A
 * loop on the shared executor then applies a step derived from the play view's size, and
 * recomputes that step whenever the first view's width changes.
 */
package com.cydalin.stream.core.function

import com.ez.player.EZFECMediaPlayer
import com.cydalin.common.LogHelper

class Fish3DDisplayCallback constructor(
    private val streamFunction: FecFunction,
    private val index: Int
) : EZFECMediaPlayer.PlayerFECDisplayCB {
    override fun onFECDisplay(i: Int, pFrameBuffer: Int) {
        streamFunction.executor.execute {
            try {
                LogHelper.d("PlayerMW_Stream", "startFec3DAnimToBest")
                // Removed before the loop so later frames on this sub-port do not start another
                // animation.
                streamFunction.fecMediaPlayer!!.setFECDisplayCB(
                    streamFunction.fecSubPorts[index],
                    null
                )
                val maxCount = 100
                val step = EZFECMediaPlayer.EZFECTransformElement()
                // width of the play view when the step was last computed
                var lastWidth = 0
                // count runs from 0 to maxCount inclusive, so the loop applies up to 101 steps.
                var count = 0
                while (true) {
                    if (streamFunction.fecMediaPlayer != null) {
                        // Recomputes only when the first view's width differs from the last one
                        // seen; the first pass always recomputes unless that width is 0.
                        if (lastWidth != streamFunction.fecPlayViews[0]!!.width && maxCount != count) {
                            if (count > 0) {
                                Thread.sleep(50)
                            }
                            val startFish3DRotate =
                                streamFunction.fecMediaPlayer!!.getFish3DRotate(streamFunction.fecSubPorts[index])
                            val endFish3DRotate =
                                streamFunction.fecMediaPlayer!!.getFish3DRotateSpecialView(streamFunction.fecSubPorts[index])
                            lastWidth = streamFunction.fecPlayViews[0]!!.width
                            val width = streamFunction.fecPlayViews[0]!!.width
                            val height = streamFunction.fecPlayViews[0]!!.height
                            // Offset that stops the animation short of the target: 0.33 in
                            // landscape, 0.28 if either side is 0, otherwise 0.38*w/h, which is
                            // 0.21375 for a 540x960 view.
                            val tmpValue =
                                if (width > height) 0.33f else if (streamFunction.fecPlayViews[0]!!.height == 0) // 防止除而为0
                                    0.28f else if (streamFunction.fecPlayViews[0]!!.width == 0) // 防止除而为0
                                    0.28f else 0.38f * streamFunction.fecPlayViews[0]!!.width / streamFunction.fecPlayViews[0]!!.height

                            // Spreads the remaining distance over the remaining passes, e.g. (1.0
                            // - 0.21375) / 100 = 0.0078625 at count 0.
                            step.fValue = (endFish3DRotate.fValue - startFish3DRotate.fValue - tmpValue) / (maxCount - count)
                        }
                        streamFunction.fecMediaPlayer!!.setFish3DRotate(
                            streamFunction.fecSubPorts[index],
                            step
                        )
                        Thread.sleep(10)
                    }
                    if (count == maxCount) {
                        break
                    } else {
                        count++
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

}

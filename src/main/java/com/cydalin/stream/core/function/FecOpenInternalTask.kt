/*
 * Switches one player's fisheye correction to a new correct/place type pair. The new types are
 * recorded on FecFunction before any work, so a repeat request for the same pair returns early. A
 * valid pair first resets zoom, then takes one of two paths: on pre-O devices where latFlag is
 * set, a LAT/ARC switch animates the existing port; otherwise the old sub ports are torn down and
 * rebuilt through FecSubPortsCreator. A pair at or below the NULL constants closes FEC.
 */
package com.cydalin.stream.core.function

import com.cydalin.stream.StreamConst
import android.os.Build

/**
 * 关闭旧 FEC 子端口后新建 FEC（内部任务）。
 * 若 fecMediaPlayer 已为 null 则不执行。
 */
internal class FecOpenInternalTask(
    private val fecFunction: FecFunction,
    private val fecCorrectType: Int,
    private val fecPlaceType: Int
) : () -> Unit {

    override fun invoke() {
        if (fecFunction.fecMediaPlayer == null) return
        // The requested pair equals the applied pair, so there is nothing to change.
        if (fecFunction.inFecCorrectType == fecCorrectType && fecFunction.inFecPlaceType == fecPlaceType) return
        fecFunction.inFecCorrectType = fecCorrectType
        fecFunction.inFecPlaceType = fecPlaceType
        if (fecCorrectType > StreamConst.FEC_CORRECT_NULL && fecPlaceType > StreamConst.FEC_PLACE_NULL) {
            // View 0 zoom is brought back to 1 before correction is applied.
            if (fecFunction.core.getZoomScale(0) != 1f) {
                fecFunction.core.zoomScale(0, 1f)
            }
            if (fecFunction.latFlag && (fecCorrectType == StreamConst.FEC_CORRECT_LAT || fecCorrectType == StreamConst.FEC_CORRECT_ARC)
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.O
            ) {
                // Steps i = 1..100 every 10 ms: LAT drives progress from 1 up to 100, while ARC
                // drives 100 - i, from 99 down to 0.
                fecFunction.executor.execute(Runnable {
                    for (i in 1..100) {
                        // Checked each step, so frames are skipped once the player is gone or FEC
                        // is closed mid-animation.
                        if (fecFunction.fecMediaPlayer == null || fecFunction.fecCorrectType == StreamConst.FEC_CORRECT_NULL) continue
                        fecFunction.fecMediaPlayer!!.setAnimation(
                            fecFunction.fecSubPorts[0], 2,
                            if (fecCorrectType == StreamConst.FEC_CORRECT_LAT) i else 100 - i,
                            100
                        )
                        try {
                            Thread.sleep(10)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                    }
                })
            } else {
                // Teardown must come first, because the creator returns early while fecSubPorts[0]
                // is not -1.
                fecFunction.destroyFecSubPorts().execute(null)
                // On O and later, ARC and PTZ wait 60 ms between teardown and creation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                    (fecCorrectType == StreamConst.FEC_CORRECT_ARC || fecCorrectType == StreamConst.FEC_CORRECT_PTZ)
                ) {
                    try {
                        Thread.sleep(60)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }
                FecSubPortsCreator(fecFunction, fecCorrectType, fecPlaceType)()
            }
        } else {
            // Either type is not above its NULL constant, so FEC is closed.
            fecFunction.closeFec(false).execute(null)
        }
    }
}

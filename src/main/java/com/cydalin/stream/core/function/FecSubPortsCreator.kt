/*
 * Creates native FEC sub ports for a correct/place type pair and binds each one to its play view's
 * surface through setFecSurface. PTZ creates one port per fecSubPorts slot, each placed at its
 * fecMovePositions entry. Each other listed type creates only port 0, and unknown types create
 * nothing. LAT on an arc camera is built as an ARC port at full animation progress and sets
 * latFlag, which FecOpenInternalTask then uses to animate rather than rebuild. Callers must leave
 * fecSubPorts[0] at -1, as FecOpenInternalTask does by tearing down first.
 */
package com.cydalin.stream.core.function

import com.cydalin.common.LogHelper
import com.cydalin.stream.StreamConst

/**
 * 创建 FEC 子端口并设置参数与 Surface 的同步逻辑。
 */
internal class FecSubPortsCreator(
    private val fecFunction: FecFunction,
    private val fecCorrectType: Int,
    private val fecPlaceType: Int
) : () -> Unit {

    override fun invoke() {
        // A port 0 other than -1 means ports exist, and returning avoids creating duplicates.
        if (fecFunction.fecMediaPlayer == null || fecFunction.fecSubPorts[0] != -1) return
        // The player's main display is cleared before any sub port is created.
        if (fecFunction.fecMediaPlayer!!.getDisplayEx() != null) {
            fecFunction.fecMediaPlayer!!.setDisplayEx(null)
        }
        LogHelper.d("PlayerMW_Stream") { "createFEC fecCorrectType=$fecCorrectType fecPlaceType=$fecPlaceType" }
            when (fecCorrectType) {
                StreamConst.FEC_CORRECT_PTZ -> {
                    var cnt = 0
                    // The counter cnt walks the slots in order, so slot k gets createFEC result k,
                    // play view k and move position k.
                    for (item in fecFunction.fecSubPorts) {
                        // A -1 result marks a failed creation; that slot keeps -1 and gets no
                        // parameters or surface.
                        fecFunction.fecSubPorts[cnt] = fecFunction.fecMediaPlayer!!.createFEC(
                            fecPlaceType,
                            fecCorrectType
                        )
                        if (fecFunction.fecSubPorts[cnt] != -1) {
                            // Passes 8 and the slot's stored x,y, e.g. slot 1 by default gets
                            // (0.7, 0.3); a false result is only logged.
                            if (!fecFunction.fecMediaPlayer!!.setParamFEC(
                                    fecFunction.fecSubPorts[cnt], 8,
                                    0.0f, 0.0f,
                                    fecFunction.fecMovePositions[cnt][0],
                                    fecFunction.fecMovePositions[cnt][1], 0.0f, 0.0f, 0.0f, 0.0f
                                )
                            ) {
                                LogHelper.d("PlayerMW_Stream", "setParamFEC $cnt return fail")
                            }
                            // force is true, so the new port is bound even if fecSurfaces already
                            // holds this same surface.
                            fecFunction.setFecSurface(cnt, fecFunction.fecPlayViews[cnt]?.surfaceTexture, true).execute(null)
                        }
                        cnt++
                    }
                    // Runs once after all slots are created, whether or not each one succeeded.
                    if (!fecFunction.fecMediaPlayer!!.setPTZoutLineShowMode(0)) {
                        LogHelper.d("PlayerMW_Stream", "setPTZLineShowMode return fail")
                    }
                }
                StreamConst.FEC_CORRECT_180 -> {
                    fecFunction.fecSubPorts[0] = fecFunction.fecMediaPlayer!!.createFEC(
                        fecPlaceType,
                        fecCorrectType
                    )
                    fecFunction.setFecSurface(0, fecFunction.fecPlayViews[0]?.surfaceTexture, true).execute(null)
                }
                StreamConst.FEC_CORRECT_360 -> {
                    fecFunction.fecSubPorts[0] = fecFunction.fecMediaPlayer!!.createFEC(
                        fecPlaceType,
                        fecCorrectType
                    )
                    fecFunction.setFecSurface(0, fecFunction.fecPlayViews[0]?.surfaceTexture, true).execute(null)
                }
                StreamConst.FEC_CORRECT_LAT -> {
                    // isArc chooses between an ARC-backed LAT and a plain LAT port.
                    if (fecFunction.isArc) {
                        fecFunction.latFlag = true
                        // Created as ARC although LAT was requested; latFlag marks this, so a
                        // later LAT/ARC switch on pre-O devices animates this port.
                        fecFunction.fecSubPorts[0] = fecFunction.fecMediaPlayer!!.createFEC(fecPlaceType, StreamConst.FEC_CORRECT_ARC)
                        fecFunction.scaleAnimFlag = 1
                        fecFunction.setFish3DRotate(0)
                        // Progress 100 of 100 matches the last LAT frame of the pre-O animation
                        // loop in FecOpenInternalTask.
                        fecFunction.fecMediaPlayer!!.setAnimation(fecFunction.fecSubPorts[0], 2, 100, 100)
                        fecFunction.setFecSurface(0, fecFunction.fecPlayViews[0]?.surfaceTexture, true).execute(null)
                    } else {
                        fecFunction.fecSubPorts[0] = fecFunction.fecMediaPlayer!!.createFEC(
                            fecPlaceType,
                            fecCorrectType
                        )
                        fecFunction.setFecSurface(0, fecFunction.fecPlayViews[0]?.surfaceTexture, true).execute(null)
                    }
                }
                StreamConst.FEC_CORRECT_SEM, StreamConst.FEC_CORRECT_CYC, StreamConst.FEC_CORRECT_ARC -> {
                    fecFunction.fecSubPorts[0] = fecFunction.fecMediaPlayer!!.createFEC(
                        fecPlaceType,
                        fecCorrectType
                    )
                    // 3D rotation is reset to 0 before the surface is bound, as in the arc LAT
                    // branch.
                    fecFunction.setFish3DRotate(0)
                    fecFunction.setFecSurface(0, fecFunction.fecPlayViews[0]?.surfaceTexture, true).execute(null)
                }
                StreamConst.FEC_CORRECT_ARC_VERTICAL -> {
                    fecFunction.fecSubPorts[0] = fecFunction.fecMediaPlayer!!.createFEC(
                        fecPlaceType,
                        fecCorrectType
                    )
                    fecFunction.setFecSurface(0, fecFunction.fecPlayViews[0]?.surfaceTexture, true).execute(null)
                    // The animation starts only after port 0 has its surface.
                    fecFunction.startFish3DAnimation(0)
                }
                else -> {}
            }
    }
}

/*
 * Parses extra playback data from raw byte arrays into typed records. Each record reads fixed
 * 4-byte integer fields at fixed offsets through Utils.convertBytesToInt. The companion holds
 * numeric type codes, and PtzExt extends Ptz so it reuses Ptz's first 32 bytes.
 */
package com.cydalin.stream.listener

import com.cydalin.utils.Utils

sealed class PlayAdditionalInfo {
    companion object {
        const val TYPE_PTZINFO = 0x1001
        const val TYPE_ZOOM = 0x0004
        const val TYPE_PTZINFO_EXT = 0x1003
        const val TYPE_TRACE = 0x1041
    }

    open class Ptz(data: ByteArray) : PlayAdditionalInfo() {
        val horStartAng = Utils.convertBytesToInt(data, 0, 4)
        val horEndAng = Utils.convertBytesToInt(data, 4, 4)
        val horCurAng = Utils.convertBytesToInt(data, 8, 4)
        val verStartAng = Utils.convertBytesToInt(data, 12, 4)
        val verEndAng = Utils.convertBytesToInt(data, 16, 4)
        val verCurAng = Utils.convertBytesToInt(data, 20, 4)
        val orientation = Utils.convertBytesToInt(data, 24, 4)
        val ptzCfgVersion = Utils.convertBytesToInt(data, 28, 4)
    }

    class PtzExt(data: ByteArray) : Ptz(data) {
        /**
         * Bytes 32 to 63 are decoded with the platform default charset, so data must hold at least
         * 80 bytes for all PtzExt fields.
         */
        val uuid = String(data, 32, 32)
        val t1 = Utils.convertBytesToInt(data, 64, 4)
        val t2 = Utils.convertBytesToInt(data, 68, 4)
        val ptzLogVersion = Utils.convertBytesToInt(data, 72, 4)
        val ptzType = Utils.convertBytesToInt(data, 76, 4)
    }

    class Zoom(data: ByteArray) : PlayAdditionalInfo() {
        private val zoomRatioNum = Utils.convertBytesToInt(data, 4, 4)
        private val zoomRatioDen = Utils.convertBytesToInt(data, 8, 4)
        /**
         * Bytes 0 to 3 are not read. For example, numerator 3 and denominator 2 give a scale of
         * 1.5.
         */
        val scale = zoomRatioNum.toFloat() / zoomRatioDen

    }

    class Trace(data: ByteArray) : PlayAdditionalInfo() {
        val isTraceEnable = Utils.convertBytesToInt(data, 0, 4)
    }
}

/*
 * Returns the move positions for one device channel, using the key "serial-channel" in the shared
 * map. The first call creates defaults and stores them, so later calls, and saveFecMovePositions,
 * see the same array.
 */
package com.cydalin.stream.core.function

import com.cydalin.stream.source.internal.PlaySource

/**
 * 根据 source 从静态 map 取 FEC 移动位置，无则创建默认并写回 map。
 */
internal class FecMovePositionsProvider(
    private val source: PlaySource
) : () -> Array<Array<Float>> {
    override fun invoke(): Array<Array<Float>> {
        var positions = FecFunction.fecMovePositionsMap["${source.deviceSerial}-${source.channelNo}"]
        if (positions == null) {
            // Indices 0 to 3 give the quadrant points, e.g. 1 -> (0.7, 0.3); with size 4, the else
            // branch is not reached.
            positions = Array(4) {
                when (it) {
                    0 -> arrayOf(0.3f, 0.3f)
                    1 -> arrayOf(0.7f, 0.3f)
                    2 -> arrayOf(0.3f, 0.7f)
                    3 -> arrayOf(0.7f, 0.7f)
                    else -> arrayOf(0.4999f, 0.4999f)
                }
            }
            FecFunction.fecMovePositionsMap["${source.deviceSerial}-${source.channelNo}"] = positions
        }
        return positions
    }
}

/*
 * Supplies the stream stop time from the system config and falls back to 300 when that lookup
 * yields null.
 */
package com.cydalin.stream.core

import com.cydalin.common.GlobalHolder

internal object StreamStopTimeDefault : () -> Int {
    override fun invoke(): Int {
        return GlobalHolder.getSystemConfig()?.getStreamStopTime() ?: 300
    }
}

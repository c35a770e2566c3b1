/*
 * Declares stream callbacks; only onStatusChange must be implemented, because both limit callbacks
 * have empty default bodies.
 */
package com.cydalin.stream.listener

import com.cydalin.stream.StreamStatus

interface StreamListener {
    fun onStatusChange(oldStatus: StreamStatus, newStatus: StreamStatus)
    fun onStreamLimit(battery: Boolean, limitTime: Int, countDown: Int, handler: LimitHandler, first: Boolean, index: Int) {

    }

    fun onStreamLimitReset(index: Int) {
    }
}

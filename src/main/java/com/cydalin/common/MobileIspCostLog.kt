/*
 * Log text giving the nanoseconds elapsed since the captured start time.
 */
package com.cydalin.common

private class MobileIspCostLog(private val startTime: Long) : Function0<String> {
    override fun invoke(): String {
        return "mobileIsp cost " + (System.nanoTime() - this.startTime)
    }
}

/*
 * Lazily formats an update-cost note with the nanoseconds elapsed when invoked.
 */
package com.cydalin.common

internal class UpdateCostMessage(private val startTime: Long) : () -> String {
    override fun invoke(): String {
        return "update cost ${System.nanoTime() - startTime}"
    }
}

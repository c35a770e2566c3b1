/*
 * Lazily formats a no-network note with the nanoseconds elapsed when invoked.
 */
package com.cydalin.common

internal class NoNetworkMessage(private val startTime: Long) : () -> String {
    override fun invoke(): String {
        return "no network ${System.nanoTime() - startTime}"
    }
}

/*
 * Lazily formats a no-change note with the nanoseconds elapsed when invoked.
 */
package com.cydalin.common

internal class NoChangeMessage(private val startTime: Long) : () -> String{
    override fun invoke(): String {
        return "no changed ${System.nanoTime() - startTime}"
    }
}

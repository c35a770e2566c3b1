/*
 * One shared instance that returns the fixed message saying getFrame ran out of memory.
 */
package com.cydalin.stream.core

internal object GetFrameOutOfMemoryLog : () -> String {
    override fun invoke(): String {
        return "getFrame out of memory"
    }
}

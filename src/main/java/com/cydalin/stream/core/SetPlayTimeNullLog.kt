/*
 * One shared instance that returns the fixed message saying setPlayTime received null for the OSD
 * time.
 */
package com.cydalin.stream.core

internal object SetPlayTimeNullLog : () -> String {
    override fun invoke(): String {
        return "osdTime setPlayTime null"
    }
}

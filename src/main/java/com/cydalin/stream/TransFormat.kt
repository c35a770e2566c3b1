/*
 * Lists the PS and MP4 formats, each tied to its internal transType code.
 */
package com.cydalin.stream

enum class TransFormat(internal val transType: Int) {
    PS(2), MP4(5)
}

/*
 * Two callbacks that a limit check can use to halt playback or let it resume.
 */
package com.cydalin.stream.listener

interface LimitHandler {
    fun stopPlay()
    fun continuePlay()
}

/*
 * Receives the player's completion callback, logs the core's device serial and channel number, and
 * then calls complete on the play core; it adds no checks of its own, so a completion that arrives
 * after stop still reaches the core.
 */
package com.cydalin.stream.core

import com.ez.player.EZMediaPlayer
import com.cydalin.common.LogHelper

internal class PlayCoreCompletionListener(
    private val core: PlayCore
) : EZMediaPlayer.OnCompletionListener {
    override fun onCompletion(ezMediaPlayer: EZMediaPlayer?) {
        LogHelper.d("PlayerMW_Stream") { "CompletionListener ${core.deviceSerial}-${core.channelNo}" }
        core.complete()
    }
}

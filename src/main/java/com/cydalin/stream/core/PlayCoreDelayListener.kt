/*
 * Forwards each delay report from the player to the core's listener wrapper and logs the device
 * serial, channel and delay time. Reports that arrive after the core is stopped are dropped before
 * logging, so listeners never receive a delay for a stopped stream.
 */
package com.cydalin.stream.core

import com.ez.player.EZMediaPlayer
import com.cydalin.common.LogHelper

internal class PlayCoreDelayListener(private val core: PlayCore): EZMediaPlayer.OnDelayListener {
    override fun onDelay(mediaPlayer: EZMediaPlayer, delayTime: Float) {
        if (core.isStop) {
            return
        }
        LogHelper.d("PlayerMW_Stream") { "play delay ${core.deviceSerial}-${core.channelNo} delayTime=$delayTime" }
        core.listenerWrapper.onPlayDelay(delayTime)
    }
}

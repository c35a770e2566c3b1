/*
 * Builds a log line for setPlayTime from the player's OSD time, only when invoked.
 */
package com.cydalin.stream.core

import com.ez.player.EZMediaPlayer

/**
 * 设置时间log
 */
internal class PlayCoreSetPlayTimeLog(private val osdTime: EZMediaPlayer.EZOSDTime) : () -> String {
    override fun invoke(): String {
        // Fields are joined without padding, so month 3 prints as 3, not 03.
        return "osdTime setPlayTime " + osdTime.year + "/" + osdTime.month + "/" + osdTime.day + " " + osdTime.hour + ":" + osdTime.min + ":" + osdTime.sec + "." + osdTime.ms
    }
}

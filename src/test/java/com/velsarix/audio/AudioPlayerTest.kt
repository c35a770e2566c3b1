/*
 * Feeds hand-built AAC frames to AudioPlayer and records the length each decode callback reports,
 * so the list shows which frames were decoded and in what order. The player is closed in finally
 * even when an assertion fails.
 */
package com.velsarix.audio

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Streamed AAC in AudioPlayer: each ADTS frame of a chunk is found and decoded, past stray bytes,
 * and a frame with a corrupt length does not block the frames after it.
 */
@RunWith(RobolectricTestRunner::class)
class AudioPlayerTest {

    /** An ADTS frame of [length] bytes, header included, its payload filled with [fill]. */
    private fun adts(length: Int, fill: Int) = ByteArray(length) { fill.toByte() }.apply {
        this[0] = 0xFF.toByte()
        this[1] = 0xF1.toByte()
        this[2] = 0x50
        // The 13-bit frame length spreads over bytes 3 to 5. For a length of 40, byte 3 gets 0,
        // byte 4 gets 40 >> 3 = 5 and byte 5 gets (40 & 7) << 5 = 0.
        this[3] = ((length shr 11) and 0x03).toByte()
        this[4] = ((length shr 3) and 0xFF).toByte()
        this[5] = ((length and 0x07) shl 5).toByte()
        this[6] = 0
    }

    @Test
    fun adtsFramesAreDecodedPastStrayBytesAndAfterACorruptOne() {
        val decoded = mutableListOf<Int>()
        val player = AudioPlayer(AudioCodec())
        player.setAudioDataCallBack { _, len -> decoded += len }
        assertEquals(0, player.startPlay(6))
        try {
            // two frames with a stray byte between them, in one chunk
            val chunk = adts(40, 1) + byteArrayOf(0) + adts(20, 2)
            assertEquals(0, player.inputData(chunk, chunk.size))
            assertEquals(listOf(40, 20), decoded)

            // a header giving a length shorter than itself is refused; the next frame still plays
            val corrupt = adts(7, 3).also { it[4] = 0; it[5] = (3 shl 5).toByte() }
            assertNotEquals(0, player.inputData(corrupt, corrupt.size))
            val next = adts(20, 4)
            assertEquals(0, player.inputData(next, next.size))
            // The refused frame adds no entry; only the next frame's 20 follows.
            assertEquals(listOf(40, 20, 20), decoded)
        } finally {
            player.closePlay()
        }
    }
}

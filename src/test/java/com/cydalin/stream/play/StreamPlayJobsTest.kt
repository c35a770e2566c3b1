/*
 * Drives each play job as an app would: a source set into a VideoView from TestSupport, a
 * PlayEvents recorder as the listener, Outcome objects as callbacks, and files written under the
 * app's filesDir. Each test runs its job to a good result and then triggers the error code that
 * job checks for. Statuses are read as text, so PlayEvents.await waits for a given status and
 * waitFor polls for events. idleFor moves simulated time by whole seconds for the timing checks.
 * TestSupport.reset after each test undoes the device changes these tests make, such as online,
 * verifyCode, address and p2pServers.
 */
package com.cydalin.stream.play

import com.cydalin.Outcome
import com.cydalin.PlayEvents
import com.cydalin.PlayerEventInvoke
import com.cydalin.TestSupport
import com.cydalin.TestSupport.camera
import com.cydalin.TestSupport.device
import com.cydalin.TestSupport.idle
import com.cydalin.TestSupport.idleFor
import com.cydalin.TestSupport.videoView
import com.cydalin.TestSupport.waitFor
import com.cydalin.TestSupport.yesterdayNoon
import com.cydalin.error.NoException
import com.cydalin.error.PlayerException
import com.cydalin.example.ExampleApp
import com.cydalin.example.md5
import com.cydalin.param.model.PlayCloudStorageFile
import com.cydalin.param.model.PlaybackFile
import com.cydalin.stream.StreamConst
import com.cydalin.stream.StreamStatus
import com.cydalin.stream.source.CloudStoragePlaybackSource
import com.cydalin.stream.source.LeaveMessagePlaybackSource
import com.cydalin.stream.source.LivePlaySource
import com.cydalin.stream.source.LocalFilePlaybackSource
import com.cydalin.stream.source.LocalPlaybackExSource
import com.cydalin.stream.source.LocalPlaybackSimpleSource
import com.cydalin.stream.source.PrivateCloudPlaybackSource
import com.cydalin.stream.source.UrlPlaybackSource
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * One test a play job, driven as an app drives it: a source in a VideoView, the caller's listener
 * and callbacks, the files written; each with the mistake the job itself checks.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApp::class)
class StreamPlayJobsTest {

    /**
     * A getter, so the directory is looked up on the application of the test that is running.
     */
    private val dir get() = RuntimeEnvironment.getApplication().filesDir

    @After
    fun tearDown() = TestSupport.reset()

    /**
     * A snapshot counts when the file exists and begins with the two bytes every JPEG starts with.
     */
    private fun jpeg(file: File) = file.isFile && file.readBytes().take(2) == listOf(0xFF.toByte(), 0xD8.toByte())

    @Test
    fun liveViewPlaysTheCameraAndAnOfflineDeviceStopsWith9007() {
        val events = PlayEvents()
        val view = videoView(LivePlaySource(device, camera), events)
        view.start()
        events.await("Doing")
        // the example camera plays its sub stream (640x360) over the LAN address it has
        assertTrue(events.events.toString(), "size 640x360" in events.events)
        // A camera reachable on its LAN address is fetched directly over the inner network.
        assertEquals(StreamConst.STREAM_FETCH_TYPE_DIRECT_INNER, view.getStreamFetchType())
        assertFalse(view.isPlayback)
        view.stop()
        events.await("Stop")

        device.online = false
        view.start()
        events.await("Stop(9007)")
        // The second start goes from Load to Stop(9007) because the device was taken offline.
        assertEquals(listOf("Load", "Doing", "Stop", "Load", "Stop(9007)"), events.statuses)
    }

    @Test
    fun devicePlaybackPlaysTheRangeToItsEndAndAnEmptyRangeStopsWith9008() {
        val start = yesterdayNoon()
        val events = PlayEvents()
        val view = videoView(LocalPlaybackSimpleSource(device, camera, start, start + 2000), events)
        view.start()
        events.await("Doing")
        // Partway through the 2 s range, playTime lies within it; the stream then ends on its own
        // with Stop(-1).
        assertTrue("playTime ${view.playTime} inside the range", view.playTime in start..start + 2000)
        events.await("Stop(-1)")

        val empty = PlayEvents()
        // An empty range also stops a private cloud playback, with 9008.
        videoView(PrivateCloudPlaybackSource(device, camera, start, start), empty).start()
        empty.await("Stop(9008)")
    }

    @Test
    fun cloudPlaybackFetchesTheFileDetailAndAFileWithoutUrlStopsWith9006() {
        val file = PlayCloudStorageFile().apply {
            seqId = 7
            startTime = yesterdayNoon()
            stopTime = startTime + 60_000
            videoType = 1
            checksum = md5(md5("cloud-pw"))
        }
        // The detail lambda reads this var on every start, so setting it to null later makes the
        // next fetched record lack a url.
        var detailUrl: String? = "127.0.0.1:8080"
        val askedFor = mutableListOf<String>()
        // getPassword records the checksum it was asked with and returns the key. setPassword is
        // null. The last lambda stands for the app's server, returning the file's full record
        // built from the listed one.
        val source = CloudStoragePlaybackSource(device.serial, camera.channel, file, false,
            { checksum -> askedFor += checksum; "cloud-pw" }, null) { _, _, listed ->
            // the app's server answers with the file's full record, its stream url included
            PlayCloudStorageFile().apply {
                seqId = listed.seqId
                startTime = listed.startTime
                stopTime = listed.stopTime
                videoType = listed.videoType
                checksum = listed.checksum
                streamUrl = detailUrl
            }
        }
        val events = PlayEvents()
        val view = videoView(source, events)
        view.start()
        events.await("Doing")
        assertEquals(StreamConst.STREAM_FETCH_TYPE_CLOUD_PLAYBACK, view.getStreamFetchType())
        // The key was asked for once, with the file's own checksum.
        assertEquals(listOf(file.checksum), askedFor)
        view.stop()
        events.await("Stop")

        detailUrl = null
        view.start()
        // Once the fetched detail has no url, the start stops with 9006.
        events.await("Stop(9006)")
    }

    /** [seconds] of PCM in a WAV file: a media file the system player (ExoPlayer) can read. */
    private fun wav(name: String, seconds: Int): File {
        // 8000 mono 16-bit samples a second. The header declares PCM, 1 channel, 8000 Hz, 16000
        // bytes a second, 2-byte blocks and 16 bits. For 1 s that is 16000 data bytes and a RIFF
        // size of 36 + 16000 = 16036. The samples stay zero because ByteBuffer.allocate
        // zero-fills.
        val samples = 8000 * seconds
        return File(dir, name).apply {
            writeBytes(ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN).apply {
                put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVE".toByteArray())
                put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000)
                    .putShort(2).putShort(16)
                put("data".toByteArray()).putInt(samples * 2)
            }.array())
        }
    }

    @Test
    fun localFilePlaysInTheSystemPlayerAndAnUnreadableUrlStopsWith9010() {
        val source = LocalFilePlaybackSource(wav("clip.wav", 1).path)
        var stopTime = -1L
        // The source reports the file's length in ms once the player knows it: 1000 for one second
        // of audio.
        source.onStopTimeSet = { stopTime = it }
        val events = PlayEvents()
        videoView(source, events).start()
        events.await("Stop(-1)")
        assertEquals(listOf("Load", "Doing", "Stop(-1)"), events.statuses)
        assertEquals(1000L, stopTime)

        val text = File(dir, "notes.mp4").apply { writeText("not a video") }
        val bad = PlayEvents()
        videoView(UrlPlaybackSource("file://${text.path}"), bad).start()
        bad.await("Stop(9010)")
    }

    @Test
    fun aLocalFileThatStoppedOrEndedPlaysAgainAndASeekAfterTheEndStartsOver() {
        val events = PlayEvents()
        val view = videoView(LocalFilePlaybackSource(wav("again.wav", 2).path), events)
        view.start()
        events.await("Load")
        // Stopping during Load still leaves a player that a later start prepares again.
        view.stop()
        events.await("Stop")
        // the stopped player is prepared again, so it plays to its end
        view.start()
        events.await("Stop(-1)")
        // after the end, a seek to 0 plays it through again
        view.seek(0)
        // count = 8 matches the eight statuses asserted next, so the wait ends on the second
        // Stop(-1).
        events.await("Stop(-1)", count = 8)
        assertEquals(listOf("Load", "Stop", "Load", "Doing", "Stop(-1)", "Load", "Doing", "Stop(-1)"), events.statuses)
    }

    @Test
    fun leaveMessagePlaysFromTheCloudAndNeedsLogin9001() {
        val source = LeaveMessagePlaybackSource(device.serial, camera.channel, "message-1", 1, "127.0.0.1:8080")
        val events = PlayEvents()
        val view = videoView(source, events)
        view.start()
        events.await("Doing")
        assertEquals(StreamConst.STREAM_FETCH_TYPE_CLOUD_PLAYBACK, view.getStreamFetchType())
        view.stop()
        events.await("Stop")

        // After logout, a cloud start stops with 9001.
        PlayerEventInvoke.onLogout()
        idle()
        view.start()
        events.await("Stop(9001)")
    }

    @Test
    fun timelinePausesResumesSeeksAndChangesRateAndASeekBeforeTheStartIsClamped() {
        val start = yesterdayNoon()
        // Two recordings with a 60 s gap between them, from start+60 s to start+120 s.
        val files = listOf(
            PlaybackFile().apply { startTime = start; stopTime = start + 60_000 },
            PlaybackFile().apply { startTime = start + 120_000; stopTime = start + 180_000 },
        )
        val events = PlayEvents()
        val view = videoView(LocalPlaybackExSource(device, camera, files), events)
        view.start()
        events.await("Doing")

        view.pause()
        events.await("Pause")
        view.resume()
        events.await("Doing")

        // start+130 s lies in the second file, so seekStart reports that time, seekStop reports 0
        // and getPlayingFile turns to files[1].
        view.seek(start + 130_000)
        assertTrue(waitFor { "seekStop 0" in events.events })
        assertEquals(listOf("seekStart ${start + 130_000}", "seekStop 0"), events.events.filter { it.startsWith("seek") })
        assertTrue("playTime ${view.playTime - start} after the seek", view.playTime in start + 130_000..start + 180_000)
        assertSame(files[1], view.getPlayingFile())

        val rate = Outcome<Boolean, NoException>()
        // A rate change answers true through its Outcome, and getPlayRate then reports the new
        // rate.
        view.setPlayRate(StreamConst.PLAY_RATE_2, rate)
        assertTrue(waitFor { rate.done })
        assertEquals(true, rate.result)
        assertEquals(StreamConst.PLAY_RATE_2, view.getPlayRate())

        events.events.clear()
        // A seek 60 s before the first file is clamped to start, so seekStart reports start and
        // files[0] plays.
        view.seek(start - 60_000)
        assertTrue(waitFor { "seekStop 0" in events.events })
        assertEquals("seekStart $start", events.events.first())
        assertSame(files[0], view.getPlayingFile())
    }

    @Test
    fun encryptedStreamUnlocksWithTheVerifyCodeAndAWrongKeyStopsWith21() {
        // With no stored code the first start is refused with 21, and so is "WRONG1". count = 4
        // waits for the second Stop(21) among the statuses.
        device.verifyCode = null // the app has not kept the code: the user types it
        val events = PlayEvents()
        val view = videoView(LivePlaySource(device, camera), events)
        view.start()
        events.await("Stop(21)")
        view.start("WRONG1")
        events.await("Stop(21)", count = 4)

        view.start("ABCDEF")
        events.await("Doing")
        // the code that passed is handed back to the app's device record
        assertEquals("ABCDEF", device.verifyCode)
    }

    @Test
    fun statusReportsLoadingProgressAndOnlyAnErrorStopHasACode() {
        val events = PlayEvents()
        // Without a surface the start can never finish, which exposes the load progress and its
        // time-out.
        val view = videoView(LivePlaySource(device, camera), events, surface = false)
        val stopped = view.status as StreamStatus.Stop
        assertFalse(stopped.byError)
        // A stop that is not an error has no code, so reading errorCode throws
        // IllegalStateException.
        assertThrows(IllegalStateException::class.java) { stopped.errorCode }

        view.start()
        // tick = 0 returns as soon as Load appears, before simulated time moves on.
        events.await("Load", tick = 0)
        val progress = mutableListOf<Int>()
        (events.lastStatus as StreamStatus.Load).addProgressListener { progress += it }
        idleFor(4)
        // Over four idled seconds it gets five readings, 0, 25, 36, 44 and 51.
        assertEquals(listOf(0, 25, 36, 44, 51), progress)

        // the view never gets a surface: after about 2 s the start gives up with 22
        events.await("Stop(22)", tick = 0)
        val stop = events.lastStatus as StreamStatus.Stop
        assertTrue(stop.byError)
        assertEquals(22, stop.errorCode)
        assertEquals(0, stop.subErrorCode)
        idleFor(2)
        // Two more idle seconds add nothing, so the progress ticks ended with the load.
        assertEquals("ticks end with the load", 5, progress.size)
    }

    @Test
    fun snapshotWritesJpegsAndNeedsAPlayingStream9001() {
        val events = PlayEvents()
        val view = videoView(LivePlaySource(device, camera), events)
        view.start()
        events.await("Doing")

        val shot = File(dir, "shots/now.jpg")
        val captured = Outcome<String, PlayerException>()
        // On success capture returns the path it wrote to.
        view.capture(shot.path, captured)
        assertTrue(waitFor { captured.done })
        assertEquals(shot.path, captured.result)
        assertTrue(jpeg(shot))

        val last = File(dir, "shots/last.jpg")
        // The supplier gives the path, and stop writes a last picture there and reports
        // "captureOnStop <path>".
        view.setCaptureOnStop { last.path }
        view.stop()
        assertTrue(waitFor { "captureOnStop ${last.path}" in events.events })
        assertTrue(jpeg(last))

        val late = Outcome<String, PlayerException>()
        view.capture(File(dir, "shots/late.jpg").path, late)
        assertTrue(waitFor { late.done })
        // A capture after stop answers 9001 and writes no file.
        assertEquals(9001, late.error?.errorCode)
        assertFalse(File(dir, "shots/late.jpg").exists())
    }

    @Test
    fun recordingWritesPsMp4AndPictureAndNeedsAVideoPath9002() {
        val events = PlayEvents()
        val view = videoView(LivePlaySource(device, camera), events)
        view.start()
        events.await("Doing")

        val ps = File(dir, "rec/clip.ps")
        val mp4 = File(dir, "rec/clip.mp4")
        val picture = File(dir, "rec/clip.jpg")
        val started = Outcome<Triple<String?, String?, String>, PlayerException>()
        // On success startRecord returns the three paths as a Triple, and isRecording turns true.
        view.startRecord(ps.path, mp4.path, picture.path, started)
        assertTrue(waitFor { started.done })
        assertEquals(Triple(ps.path, mp4.path, picture.path), started.result)
        assertTrue(view.isRecording())
        // The condition is always false, so this only lets about a second of frames be recorded.
        waitFor(1000) { false }
        view.stopRecord()
        assertTrue(waitFor { events.events.any { it.startsWith("recordComplete") } })
        // stopRecord gives "recordStop" first, then "recordComplete" with all three paths.
        assertEquals(listOf("recordStop", "recordComplete ${ps.path} ${mp4.path} ${picture.path}"),
            events.events.filter { it.startsWith("record") })
        // the sub stream's header, then its frame records (1152 bytes each at 640x360)
        assertTrue(String(ps.readBytes().copyOf(17)).startsWith("STREAM 640x360 25"))
        // 18 + 1152 = 1170 bytes means the file holds the header and more than one frame record.
        assertTrue("${ps.length()} bytes", ps.length() > 18 + 1152)
        // The mp4 file holds the same bytes as the ps file.
        assertArrayEquals(ps.readBytes(), mp4.readBytes())
        assertTrue(jpeg(picture))
        assertFalse(File(ps.path + ".tmp").exists())

        val noPath = Outcome<Triple<String?, String?, String>, PlayerException>()
        // With neither a ps nor an mp4 path the record is refused with 9002.
        view.startRecord(null, null, picture.path, noPath)
        assertTrue(waitFor { noPath.done })
        assertEquals(9002, noPath.error?.errorCode)
    }

    @Test
    fun streamServerPlaybackIsLimitedTo300sUnlessTheLimitIsDisabled() {
        // no LAN/WAN address and no P2P server: the recording comes through the stream server (0)
        device.address = ""
        device.p2pServers = emptyList()
        val start = yesterdayNoon()
        val events = PlayEvents()
        val view = videoView(LocalPlaybackSimpleSource(device, camera, start, start + 3600_000), events)
        view.start()
        events.await("Doing")
        // No address and no P2P servers leave the stream server as the fetch route.
        assertEquals(StreamConst.STREAM_FETCH_TYPE_PRIVATE_STREAM, view.getStreamFetchType())

        // No limit event comes in the first 299 s. One arrives at exactly 300 s and another 5 s
        // later, after which the stream stops.
        idleFor(299)
        assertEquals(listOf<String>(), events.limits)
        idleFor(1)
        assertEquals(listOf("limit false 300 5 true 0"), events.limits)
        idleFor(5)
        assertEquals("limit false 300 0 false 0", events.limits.last())
        events.await("Stop")

        events.limits.clear()
        view.start()
        events.await("Doing")
        // With the limit disabled, 400 s pass with no limit event and the stream is still playing.
        view.setDisableStreamLimit(true)
        idleFor(400)
        assertEquals(listOf<String>(), events.limits)
        assertEquals("Doing", events.last)
    }
}

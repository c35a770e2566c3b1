/*
 * Drives play jobs through the shared TestSupport fixtures and PlayEvents recorders to pin down
 * the rules they follow before and during playback. Each test builds a VideoView or a bare
 * StreamCore on a source, starts it, and waits for the status or event strings the listener
 * records, such as "Doing" or "Stop(code)". The device and camera are shared objects whose flags
 * the tests flip between starts. The core tests count starts through a subclass and feed error
 * codes straight into handleError, to see which codes restart, retry or stop.
 */
package com.cydalin.stream.play

import com.cydalin.PlayEvents
import com.cydalin.TestSupport
import com.cydalin.TestSupport.camera
import com.cydalin.TestSupport.device
import com.cydalin.TestSupport.idleFor
import com.cydalin.TestSupport.videoView
import com.cydalin.TestSupport.waitFor
import com.cydalin.TestSupport.yesterdayNoon
import com.cydalin.example.AppDevice
import com.cydalin.example.ExampleApp
import com.cydalin.example.md5
import com.cydalin.log.sdk.StreamMasterEvent
import com.cydalin.param.model.PlayCloudSpaceFile
import com.cydalin.param.model.PlayCloudStorageFile
import com.cydalin.param.model.PlaybackFile
import com.cydalin.param.model.CloudBusinessType
import com.cydalin.stream.StreamStatus
import com.cydalin.stream.core.StreamCore
import com.cydalin.stream.source.CloudSpacePlaybackSource
import com.cydalin.stream.source.CloudStoragePlaybackSource
import com.cydalin.stream.source.LeaveMessagePlaybackSource
import com.cydalin.stream.source.LivePlaySource
import com.cydalin.stream.source.LocalPlaybackExSource
import com.cydalin.stream.source.LocalPlaybackSimpleSource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger

/**
 * The rules the play jobs rest on: the device status checks, StreamCore's retries on error codes,
 * a stop overtaking a queued start, seek clamping, the stream time limit and the secret-key check.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApp::class)
class StreamPlayRulesTest {

    /**
     * Resets the shared device, camera and views after every test, so the flags one test flips do
     * not leak into the next.
     */
    @After
    fun tearDown() = TestSupport.reset()

    @Test
    fun deviceStatusChecksStopWithTheFirstFailingStateAndPrivacyStillAllowsPlayback() {
        // Every failing state is set at once, so each start stops at the first check that fails.
        // Clearing one flag at a time then exposes the next check's code.
        device.apply {
            blackList = true
            standBy = true
            sleep = true
            privacy = true
            online = false
        }
        val events = PlayEvents()
        val view = videoView(LivePlaySource(device, camera), events)
        fun stopsWith(code: String) {
            // The wait counts all statuses heard so far plus this start's Load and Stop, so an
            // older stop with the same code cannot satisfy it. For example, after the first round
            // 2 statuses are heard, so the second start waits for the 4th.
            val heard = events.statuses.size + 2 // Load, then the stop
            view.start()
            events.await(code, count = heard)
        }
        stopsWith("Stop(9014)")
        device.blackList = false
        stopsWith("Stop(9011)")
        device.standBy = false
        stopsWith("Stop(9007)")
        device.online = true
        // With the device online again, an offline camera gives the same stop code as an offline
        // device.
        camera.online = false
        stopsWith("Stop(9007)")
        camera.online = true
        stopsWith("Stop(9012)")
        device.sleep = false
        stopsWith("Stop(9013)")

        // Only privacy is still set here. Live play stopped on it, while this local playback
        // reaches Doing, so privacy does not block playback.
        val start = yesterdayNoon()
        val playback = PlayEvents()
        videoView(LocalPlaybackSimpleSource(device, camera, start, start + 60_000), playback).start()
        playback.await("Doing")

        // a LAN device is checked by nobody: offline and in privacy it goes on to its NetSDK login
        device.privacy = true
        device.online = false
        device.local = true
        view.start()
        // A status beginning with Stop(500 shows that the start got past every status check and
        // ended at the NetSDK login.
        val loginFailed = waitFor { events.last!!.startsWith("Stop(500") }
        assertTrue("LAN device, saw ${events.statuses}", loginFailed)
    }

    @Test
    fun sharedCameraNeedsItsShareTimeAndThePermissionForTheSource() {
        camera.shared = true
        camera.inShareTime = false
        val events = PlayEvents()
        val view = videoView(LivePlaySource(device, camera), events)
        view.start()
        // Outside its share time, the shared camera stops with 9015.
        events.await("Stop(9015)")

        camera.inShareTime = true
        camera.livePermission = false
        view.start()
        // A count of 4 is the Load and Stop of the first start plus those of the second, so a
        // missing live permission ends with the same 9015.
        events.await("Stop(9015)", count = 4)

        val start = yesterdayNoon()
        val playback = PlayEvents()
        videoView(LocalPlaybackSimpleSource(device, camera, start, start + 60_000), playback).start()
        // Playback still reaches Doing without live permission, because the permission checked
        // depends on the source.
        playback.await("Doing")
        camera.playbackPermission = false
        val refused = PlayEvents()
        videoView(LocalPlaybackSimpleSource(device, camera, start, start + 60_000), refused).start()
        // With playback permission removed, the same playback source is refused with 9015.
        refused.await("Stop(9015)")
    }

    /** A core that only counts its starts, so the error codes' retries can be told apart. */
    private class CountingCore(source: LivePlaySource) : StreamCore(source) {
        override val masterEvent: StreamMasterEvent? = null
        /**
         * Incremented on the play thread and read by waitFor on the test thread, so it is atomic.
         */
        val starts = AtomicInteger()

        /**
         * Replaces the real stream start with a count, so a restart caused by handleError shows up
         * only as an increment.
         */
        override fun startInternal() {
            starts.incrementAndGet()
        }

        /**
         * Lets the test feed a player error code into handleError, as the player would.
         */
        fun playerError(code: Int) = handleError(code)
    }

    @Test
    fun errorCodesRetryOnceOrRestartOrStop() {
        val core = CountingCore(LivePlaySource(device, camera))
        fun started(times: Int) {
            val reached = waitFor { core.starts.get() == times }
            assertTrue("starts ${core.starts}, expected $times", reached)
        }
        fun stoppedWith(code: Int) {
            // Matches only a stop caused by an error with exactly this code, not a plain stop.
            val reached = waitFor { (core.status as? StreamStatus.Stop)?.run { byError && errorCode == code } == true }
            assertTrue("status ${TestSupport.describe(core.status)}, expected Stop($code)", reached)
        }

        core.start()
        started(1)
        // token codes: fetch tokens and restart, once per start; the codes share that one retry
        core.playerError(7)
        started(2)
        // The retry of this start was already spent by 7, so 30008 stops instead of restarting.
        core.playerError(30008)
        stoppedWith(30008)
        // A new start renews the single retry: the first 8 restarts (4 starts) and the second 8
        // stops.
        core.start()
        started(3)
        core.playerError(8)
        started(4)
        core.playerError(8)
        stoppedWith(8)

        // 10 restarts at once and 11 after 500 ms, each time
        core.start()
        started(5)
        core.playerError(10)
        started(6)
        core.playerError(10)
        started(7)
        core.playerError(11)
        started(8)
        // After 11's delayed restart the core is loading again, not stopped.
        assertTrue(core.status is StreamStatus.Load)

        // the VTM refresh brings the same server, so a retry would fail alike: stop with the code
        core.playerError(21006)
        stoppedWith(21006)
        // a device that cannot log in to its NetSDK again is not retried
        core.start()
        started(9)
        core.playerError(50102)
        stoppedWith(50102)

        core.start()
        started(10)
        // Code 0 causes neither a restart nor a stop, while an unlisted code such as 12345 stops
        // at once. The final count of 10 shows that neither of them restarted.
        core.playerError(0)
        core.playerError(12345)
        stoppedWith(12345)
        assertEquals(10, core.starts.get())
        core.release()
    }

    @Test
    fun aStopMadeBeforeAQueuedStartOrADelayedRestartRunsKeepsTheStreamStopped() {
        val core = CountingCore(LivePlaySource(device, camera))
        // the play thread is busy, so the start waits in its queue when stop comes
        val busy = CountDownLatch(1)
        // Holds the play executor until the latch opens, so the start queued behind this task
        // cannot run before stop is called.
        core.playExecutor.execute { busy.await() }
        core.start()
        core.stop()
        busy.countDown()
        // Gives the queued start time to run. It must see the stop and skip, which leaves zero
        // starts and a Stop status.
        TestSupport.pass(300)
        assertEquals(0, core.starts.get())
        assertTrue(core.status is StreamStatus.Stop)

        // 11 restarts after 500 ms; a stop in between keeps it stopped
        core.start()
        assertTrue(waitFor { core.starts.get() == 1 })
        core.playerError(11)
        // The stop lands inside the 500 ms delay of 11's restart. Waiting 1000 ms covers that
        // delay, and the count stays at 1.
        core.stop()
        TestSupport.pass(1000)
        assertEquals(1, core.starts.get())
        core.release()
    }

    @Test
    fun seeksWithinASecondOnlyReportAndCloudSpaceSeeksStayInsideTheFile() {
        val start = yesterdayNoon()
        val events = PlayEvents()
        val view = videoView(LocalPlaybackExSource(device, camera,
            listOf(PlaybackFile().apply { startTime = start; stopTime = start + 60_000 })), events)
        view.start()
        events.await("Doing")
        // A seek 500 ms from the play time is within a second, so it only reports seekStop 0 and
        // no seekStart.
        view.seek(view.playTime + 500)
        assertTrue(waitFor { "seekStop 0" in events.events })
        assertEquals(listOf("seekStop 0"), events.events.filter { it.startsWith("seek") })

        val file = PlayCloudSpaceFile().apply {
            fileId = "space-1"
            startTime = start
            stopTime = start + 60_000
            fileUrl = "127.0.0.1:8080"
        }
        val cloud = PlayEvents()
        val cloudView = videoView(CloudSpacePlaybackSource(device.serial, camera.channel, CloudBusinessType.Disk,
            file, null, null), cloud)
        cloudView.start()
        cloud.await("Doing")
        // A seek to 90 s in a 60 s file is clamped to the file's stop time, so seekStart reports
        // start + 60000.
        cloudView.seek(file, start + 90_000)
        assertTrue(waitFor { "seekStop 0" in cloud.events })
        assertEquals("seekStart ${start + 60_000}", cloud.events.first { it.startsWith("seek") })
    }

    @Test
    fun batteryLimitCountsDownAndCanBeContinuedOrStopped() {
        // A 60 s limit with a 10 s countdown, so the first limit event comes after 60 - 10 = 50 s
        // of play.
        device.batteryKeepStreamTime = 60
        device.batteryKeepStreamCountDown = 10
        val events = PlayEvents()
        val view = videoView(LivePlaySource(device, camera), events)
        view.start()
        events.await("Doing")

        idleFor(50)
        assertEquals(listOf("limit true 60 10 true 0"), events.limits)
        // Three more seconds bring the countdown from 10 to 7, and the flag after it turns false.
        idleFor(3)
        assertEquals("limit true 60 7 false 0", events.limits.last())
        // continuing restarts the whole delay: the countdown is reset and comes again 50 s later
        events.limitHandler!!.continuePlay()
        assertEquals("reset 0", events.limits.last())
        events.limits.clear()
        // For 49 s after continuing no event comes and the stream keeps playing. The 50th second
        // brings the same first countdown event again.
        idleFor(49)
        assertEquals(listOf<String>(), events.limits)
        assertEquals("Doing", events.last)
        idleFor(1)
        assertEquals(listOf("limit true 60 10 true 0"), events.limits)

        // Stopping through the handler ends the stream, and no limit event follows in the next 20
        // s.
        events.limitHandler!!.stopPlay()
        events.await("Stop")
        events.limits.clear()
        idleFor(20)
        assertEquals(listOf<String>(), events.limits)
    }

    @Test
    fun resetStreamLimitStartsTheTimeAgain() {
        device.address = ""
        device.p2pServers = emptyList()
        val start = yesterdayNoon()
        val events = PlayEvents()
        val view = videoView(LocalPlaybackSimpleSource(device, camera, start, start + 3600_000), events)
        view.start()
        events.await("Doing")
        // The reset after 200 s drops that time. Nothing comes 299 s after the reset, and the
        // first limit event arrives at the 300th second, 500 s after the start.
        idleFor(200)
        view.resetStreamLimit()
        idleFor(299)
        assertEquals(listOf<String>(), events.limits)
        idleFor(1)
        assertEquals(listOf("limit false 300 5 true 0"), events.limits)
    }

    @Test
    fun secretKeyIsCheckedAgainstTheChecksumAndUsedForOneStart() {
        // an unencrypted device plays with no key at all
        device.verifyCode = null
        device.verifyChecksum = null
        val open = PlayEvents()
        videoView(LivePlaySource(device, camera), open).start()
        open.await("Doing")

        // a cloud key given to start passes the checksum, is handed to the app, and serves that start only
        val file = PlayCloudStorageFile().apply {
            seqId = 9
            startTime = yesterdayNoon()
            stopTime = startTime + 60_000
            streamUrl = "127.0.0.1:8080"
            // The checksum is md5 applied twice to the key, and the key given to start must match
            // it.
            checksum = md5(md5("cloud-pw"))
        }
        val saved = mutableListOf<String?>()
        val events = PlayEvents()
        // No stored key is offered, each key handed to the app is appended to saved, and the last
        // lambda returns its third argument unchanged.
        val view = videoView(CloudStoragePlaybackSource(device.serial, camera.channel, file, false,
            { null }, { saved += it }) { _, _, it -> it }, events)
        view.start("cloud-pw")
        events.await("Doing")
        // The matching key is handed to the app exactly once.
        assertEquals(listOf<String?>("cloud-pw"), saved)
        view.stop()
        events.await("Stop")
        // Without a key, this start fails with 21, because the earlier key served one start only
        // and the lookup gives null.
        view.start()
        events.await("Stop(21)")

        // an NVR without NVR encryption plays its channel under the channel device's own code
        val channelDevice = AppDevice("EXAMPLE0002", verifyChecksum = md5(md5("SUBKEY")))
        val start = yesterdayNoon()
        val nvr = PlayEvents()
        val nvrView = videoView(LocalPlaybackSimpleSource(device, camera, channelDevice, start, start + 60_000), nvr)
        nvrView.start()
        nvr.await("Stop(21)")
        nvrView.start("SUBKEY")
        nvr.await("Doing")
        // The key that passed is kept on the channel device.
        assertEquals("SUBKEY", channelDevice.verifyCode)

        // a message file with a checksum needs the key that matches it
        val message = PlayEvents()
        val messageView = videoView(LeaveMessagePlaybackSource(device.serial, camera.channel, "message-2", 1,
            "127.0.0.1:8080", md5(md5("msg-key"))), message)
        // A key whose double md5 differs from the file's checksum stops with 21.
        messageView.start("other")
        message.await("Stop(21)")
        messageView.start("msg-key")
        message.await("Doing")
    }
}

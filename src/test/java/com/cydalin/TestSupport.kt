/*
 * Shared helpers for the tests: the example device and camera, waits that drive the main looper,
 * builders for VideoViews with or without a surface, a fixed recording time and a reset of the
 * example data. PlayEvents records what a player reports as short strings, and Outcome keeps a
 * Callback's result or error. Every await is built on waitFor. Views made by the builders are
 * collected in one list that releaseViews and reset release and empty, so a view lasts only as
 * long as its test.
 */
package com.cydalin

import android.app.Activity
import android.graphics.SurfaceTexture
import android.os.Looper
import android.view.TextureView
import android.view.ViewGroup
import com.cydalin.common.GlobalHolder
import com.cydalin.error.PlayerException
import com.cydalin.example.AppCamera
import com.cydalin.example.AppDevice
import com.cydalin.example.ExampleApp
import com.cydalin.example.HostDisplay
import com.cydalin.example.md5
import com.cydalin.stream.StreamStatus
import com.cydalin.stream.call.Callback
import com.cydalin.stream.listener.LimitHandler
import com.cydalin.stream.listener.PlayListener
import com.cydalin.stream.source.LivePlaySource
import com.cydalin.stream.source.internal.PlaySource
import com.cydalin.stream.view.PlayTextureView
import com.cydalin.stream.view.VideoView
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Calendar

/**
 * What the tests share: the example app's device, a bounded wait that lets the main looper deliver
 * the callbacks the stand-ins fire from their own threads, VideoViews that get a surface the way a
 * window gives one (HostDisplay; Robolectric draws nothing), and the example device put back as
 * ExampleApp defines it after each test.
 */
object TestSupport {

    /**
     * Getters, not stored values, so every read returns ExampleApp's current first device and that
     * device's first camera.
     */
    val device: AppDevice get() = ExampleApp.devices[0]
    val camera: AppCamera get() = device.cameras[0]

    /**
     * Every view the builders made, held until releaseViews.
     */
    private val views = mutableListOf<VideoView>()

    /**
     * Runs every main-looper task already due, without moving its clock.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper's clock forward, delivering what falls due (stream limits, load ticks). */
    fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Runs the main looper, its clock moved [tick] ms a round to keep in step with real time (the
     * ExoPlayer path waits on it), until [done] holds or [ms] pass; returns whether it held.
     */
    fun waitFor(ms: Long = 10_000, tick: Long = 20, done: () -> Boolean): Boolean {
        // The deadline is wall time; the looper's clock is moved on its own, so the two can drift
        // apart.
        val end = System.currentTimeMillis() + ms
        while (!done()) {
            if (System.currentTimeMillis() > end) return false
            // Moving the looper clock lets delayed main-thread posts fall due; the sleep that
            // follows gives other threads real time to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(tick))
            Thread.sleep(20)
        }
        // Once done holds, delivers what is already posted to the main looper before returning.
        idle()
        return true
    }

    /** The same, failing the test when [what] does not come. */
    fun waitFor(what: String, done: () -> Boolean) = assertTrue("timed out waiting for: $what", waitFor(done = done))

    /** Lets [ms] pass with the main looper running. */
    fun pass(ms: Long) {
        // A condition that never holds makes waitFor run the full ms; its false result is ignored.
        waitFor(ms) { false }
    }

    /**
     * Inits the library as the example app does. PlayerManager and GlobalHolder are objects that
     * outlive a test in this sandbox. The login state is cached on its first read, so it is cleared
     * to be read again from the example's session.
     */
    fun initPlayer() {
        ExampleApp.initPlayer(RuntimeEnvironment.getApplication())
        GlobalHolder.isLogin = null
        // Delivers what init posted to the main looper before the test begins.
        idle()
    }

    /** A VideoView holding [source] (if any), its texture views given a surface unless [surface] is false. */
    fun videoView(source: PlaySource? = null, events: PlayListener? = null, surface: Boolean = true): VideoView =
        VideoView(RuntimeEnvironment.getApplication()).also { view ->
            if (surface) HostDisplay.provideSurfaces(view)
            source?.let { view.setSource(it) }
            view.controllerListener = events
            // Kept so releaseViews releases it at the end of the test.
            views += view
        }

    /** A VideoView filling a [width]x[height] area of a plain Activity, laid out; no surface yet. */
    fun videoViewOnScreen(width: Int = 640, height: Int = 360): VideoView {
        // setup() takes the activity through create, start and resume, so it has a window for the
        // view.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = VideoView(activity)
        // Fixed layout params give the view width by height once laid out; the idle that follows
        // runs the queued layout work.
        activity.setContentView(view, ViewGroup.LayoutParams(width, height))
        idle()
        views += view
        return view
    }

    /**
     * A PlayTextureView given a surface, returned once it has told of it, which it does from
     * another thread; a later telling would reach whatever listener is set by then.
     */
    fun surfacedTextureView(): PlayTextureView {
        // Set on the thread that reports the surface and polled by waitFor on the test thread.
        var available = false
        val view = PlayTextureView(RuntimeEnvironment.getApplication())
        // Set before provideSurfaces, so the report of the surface cannot come before a listener
        // is there to hear it.
        view.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                available = true
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
            // Returning true tells the TextureView to release the SurfaceTexture itself when it is
            // destroyed.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture) = true
            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
        }
        HostDisplay.provideSurfaces(view)
        waitFor("the view's surface") { available }
        return view
    }

    /** A VideoView holding the example camera's live stream, not started. */
    fun liveView(events: PlayEvents = PlayEvents(), surface: Boolean = true): VideoView =
        videoView(LivePlaySource(device, camera), events, surface)

    /** [view] playing the example camera live (its texture views given a surface first). */
    fun playingLive(events: PlayEvents = PlayEvents(), view: VideoView = videoView()): VideoView {
        // Surfaces are given before start, so the stream has a surface by the time it reaches
        // Doing.
        HostDisplay.provideSurfaces(view)
        view.setSource(LivePlaySource(device, camera))
        view.controllerListener = events
        view.start()
        // Waits until the listener has heard Doing, failing the test after ten seconds.
        events.await("Doing")
        return view
    }

    /**
     * Yesterday 12:00 local time: recordings from there on stay inside one day (a range that
     * crosses midnight is cut at 23:59:59) and carry whole seconds, as CAS times do.
     */
    fun yesterdayNoon(): Long = Calendar.getInstance().run {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        // With the fields zeroed, timeInMillis is today's midnight; subtracting 12 × 3_600_000 =
        // 43_200_000 ms gives 12:00 the day before.
        timeInMillis - 12 * 3600_000L
    }

    /** Releases the views a test made. */
    fun releaseViews() {
        views.forEach { it.release() }
        // Emptied so a later test does not release the same views again.
        views.clear()
        idle()
    }

    /** Releases the views a test made and puts the example device, camera and login back. */
    fun reset() {
        releaseViews()
        // Puts back every device field a test may change, so one test's changes do not reach the
        // next.
        device.apply {
            online = true
            local = false
            verifyCode = "ABCDEF"
            // The checksum is built from the same code as verifyCode, so the two stay matched.
            verifyChecksum = md5(md5("ABCDEF"))
            address = "127.0.0.1"
            p2pServers = listOf("127.0.0.1" to 6000)
            blackList = false
            standBy = false
            sleep = false
            privacy = false
            batteryKeepStreamTime = 0
            batteryKeepStreamCountDown = 0
        }
        camera.apply {
            online = true
            streamType = 2
            shared = false
            inShareTime = true
            livePermission = true
            playbackPermission = true
        }
        PlayerEventInvoke.onLoginSuccess()
        idle()
    }

    /**
     * Turns a status into the short string PlayEvents records; a stop by error shows its code and
     * a stop by completion shows -1, so assertions can tell both from a plain stop.
     */
    fun describe(status: StreamStatus): String = when (status) {
        is StreamStatus.Stop -> when {
            // Checked first, so a stop flagged both as error and as complete shows its error code.
            status.byError -> "Stop(${status.errorCode})"
            status.byComplete -> "Stop(-1)"
            else -> "Stop"
        }
        is StreamStatus.Load -> "Load"
        StreamStatus.Doing -> "Doing"
        is StreamStatus.Pause -> "Pause"
        StreamStatus.Release -> "Release"
    }
}

/** What a caller's PlayListener hears, in order (all on the main thread). */
class PlayEvents : PlayListener {
    /**
     * Every status heard, as describe writes it; await compares against its last entry.
     */
    val statuses = mutableListOf<String>()
    val events = mutableListOf<String>()
    val limits = mutableListOf<String>()
    val zooms = mutableListOf<Pair<Int, Float>>()
    val frames = mutableListOf<Triple<Int, Int, Int>>()
    /**
     * The handler from the latest limit notice, kept so a test can act on that limit.
     */
    var limitHandler: LimitHandler? = null
    var lastStatus: StreamStatus? = null

    val last get() = statuses.lastOrNull()

    /** Runs the main looper until [status] is the last one heard (the [count]th, if given). */
    fun await(status: String, count: Int? = null, tick: Long = 20) {
        // With count given, the status must also be the count-th heard, so a repeat of a status is
        // told apart from its first arrival.
        val reached = TestSupport.waitFor(tick = tick) { last == status && (count == null || statuses.size == count) }
        assertTrue("expected $status, saw $statuses", reached)
    }

    override fun onStatusChange(oldStatus: StreamStatus, newStatus: StreamStatus) {
        lastStatus = newStatus
        statuses += TestSupport.describe(newStatus)
    }

    override fun onVideoSizeChange(width: Int, height: Int) {
        events += "size ${width}x$height"
    }

    override fun onStreamFetchTypeChange(streamFetchType: Int) {
        events += "fetch $streamFetchType"
    }

    override fun onZoomScale(regionNum: Int, scale: Float) {
        zooms += regionNum to scale
    }

    override fun onPlayDisplay(data: ByteArray, width: Int, height: Int) {
        // Only each frame's byte count and size are kept, not its data.
        frames += Triple(data.size, width, height)
    }

    override fun onSeekStart(seekTime: Long) {
        events += "seekStart $seekTime"
    }

    override fun onSeekStop(result: Int) {
        events += "seekStop $result"
    }

    override fun onCaptureOnStop(filePath: String) {
        events += "captureOnStop $filePath"
    }

    override fun onRecordStop() {
        events += "recordStop"
    }

    override fun onRecordComplete(psFilePath: String?, mp4FilePath: String?, picturePath: String) {
        events += "recordComplete $psFilePath $mp4FilePath $picturePath"
    }

    override fun onStreamLimit(battery: Boolean, limitTime: Int, countDown: Int, handler: LimitHandler, first: Boolean, index: Int) {
        limitHandler = handler
        limits += "limit $battery $limitTime $countDown $first $index"
    }

    override fun onStreamLimitReset(index: Int) {
        limits += "reset $index"
    }
}

/** A caller's Callback that keeps what it was given. */
class Outcome<R, E : PlayerException> : Callback<R, E>() {
    /**
     * Both stay null until the matching callback arrives.
     */
    var result: R? = null
    var error: E? = null
    /**
     * A null result leaves done false, as if nothing had arrived.
     */
    val done get() = result != null || error != null

    override fun onResult(result: R) {
        this.result = result
    }

    override fun onError(error: E) {
        this.error = error
    }
}

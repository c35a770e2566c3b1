package com.cydalin.stream.play

import android.os.Looper
import com.cydalin.PlayerEventInvoke
import com.cydalin.example.AppCamera
import com.cydalin.example.AppDevice
import com.cydalin.example.ExampleApp
import com.cydalin.example.HostDisplay
import com.cydalin.example.md5
import com.cydalin.error.PlayerException
import com.cydalin.stream.call.Callback
import com.cydalin.stream.StreamStatus
import com.cydalin.stream.listener.LimitHandler
import com.cydalin.stream.listener.PlayListener
import com.cydalin.stream.source.internal.PlaySource
import com.cydalin.stream.view.VideoView
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Calendar

/**
 * What the play-job and rule tests share: the example app's device, VideoViews that get a surface
 * the way a window gives one (HostDisplay), a bounded wait that lets the main looper deliver the
 * callbacks, and the example device put back as ExampleApp defines it after each test.
 */
object StreamPlaySupport {

    val device: AppDevice get() = ExampleApp.devices[0]
    val camera: AppCamera get() = device.cameras[0]

    private val views = mutableListOf<VideoView>()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper's clock forward, delivering what falls due (stream limits, load ticks). */
    fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Runs the main looper, its clock moved [tick] ms a round to keep in step with real time (the
     * ExoPlayer path waits on it), until [done] holds or [ms] pass; returns whether it held.
     */
    fun waitFor(ms: Long = 10_000, tick: Long = 20, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (!done()) {
            if (System.currentTimeMillis() > end) return false
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(tick))
            Thread.sleep(20)
        }
        idle()
        return true
    }

    /** A VideoView playing [source], its play view given a surface unless [surface] is false. */
    fun videoView(source: PlaySource, events: PlayEvents, surface: Boolean = true): VideoView =
        VideoView(RuntimeEnvironment.getApplication()).also { view ->
            if (surface) HostDisplay.provideSurfaces(view)
            view.setSource(source)
            view.controllerListener = events
            views += view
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
        timeInMillis - 12 * 3600_000L
    }

    /** Releases the views a test made and puts the example device, camera and login back. */
    fun reset() {
        views.forEach { it.release() }
        views.clear()
        device.apply {
            online = true
            local = false
            verifyCode = "ABCDEF"
            verifyChecksum = md5(md5("ABCDEF"))
            address = "127.0.0.1"
            p2pServers = listOf("127.0.0.1" to 6000)
        }
        camera.apply {
            online = true
            streamType = 2
        }
        PlayerEventInvoke.onLoginSuccess()
        idle()
    }

    fun describe(status: StreamStatus): String = when (status) {
        is StreamStatus.Stop -> when {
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
    val statuses = mutableListOf<String>()
    val events = mutableListOf<String>()
    val limits = mutableListOf<String>()
    var limitHandler: LimitHandler? = null
    var lastStatus: StreamStatus? = null

    val last get() = statuses.lastOrNull()

    /** Runs the main looper until [status] is the last one heard (the [count]th, if given). */
    fun await(status: String, count: Int? = null, tick: Long = 20) {
        val reached = StreamPlaySupport.waitFor(tick = tick) { last == status && (count == null || statuses.size == count) }
        assertTrue("expected $status, saw $statuses", reached)
    }

    override fun onStatusChange(oldStatus: StreamStatus, newStatus: StreamStatus) {
        lastStatus = newStatus
        statuses += StreamPlaySupport.describe(newStatus)
    }

    override fun onVideoSizeChange(width: Int, height: Int) {
        events += "size ${width}x$height"
    }

    override fun onStreamFetchTypeChange(streamFetchType: Int) {
        events += "fetch $streamFetchType"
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
    var result: R? = null
    var error: E? = null
    val done get() = result != null || error != null

    override fun onResult(result: R) {
        this.result = result
    }

    override fun onError(error: E) {
        this.error = error
    }
}

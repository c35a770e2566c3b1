package com.cydalin.stream.feature

import android.graphics.SurfaceTexture
import android.os.Looper
import com.cydalin.R
import com.cydalin.example.AppCamera
import com.cydalin.example.AppDevice
import com.cydalin.example.ExampleApp
import com.cydalin.stream.StreamStatus
import com.cydalin.stream.listener.PlayListener
import com.cydalin.stream.source.LivePlaySource
import com.cydalin.stream.view.PlayTextureView
import com.cydalin.stream.view.VideoView
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * What the feature, talk and download tests share: the example app's device, a VideoView whose
 * play view has a surface (on screen the window gives it one; Robolectric draws nothing, so the
 * test hands it over), and a bounded wait that lets the main looper deliver the callbacks.
 */
object StreamFeatureSupport {

    val device: AppDevice get() = ExampleApp.devices[0]
    val camera: AppCamera get() = device.cameras[0]

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds or [ms] pass; returns whether it held. */
    fun waitFor(ms: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (!done()) {
            if (System.currentTimeMillis() > end) return false
            idle()
            Thread.sleep(20)
        }
        idle()
        return true
    }

    /** Lets [ms] pass with the main looper running. */
    fun pass(ms: Long) {
        waitFor(ms) { false }
    }

    /** What the window does for a view on screen: gives it a texture and tells its listener. */
    fun PlayTextureView.giveSurface(): PlayTextureView = apply {
        val texture = SurfaceTexture(0)
        setSurfaceTexture(texture)
        surfaceTextureListener!!.onSurfaceTextureAvailable(texture, 1280, 720)
        assertTrue("surface ready", waitFor(5_000) { surfaceTexture != null })
    }

    fun videoView(withSurface: Boolean = true): VideoView =
        VideoView(RuntimeEnvironment.getApplication()).apply {
            if (withSurface) findViewById<PlayTextureView>(R.id.play_view)!!.giveSurface()
        }

    /** A VideoView holding the example camera's live stream, not started, with [recorder] listening. */
    fun liveView(recorder: PlayRecorder = PlayRecorder(), view: VideoView = videoView()): VideoView = view.apply {
        setSource(LivePlaySource(device, camera))
        controllerListener = recorder
    }

    /** The same, playing. */
    fun playingLive(recorder: PlayRecorder = PlayRecorder(), view: VideoView = videoView()): VideoView {
        liveView(recorder, view).start()
        // the listener's Doing comes after every callback posted before it
        if (!waitFor { recorder.statuses.lastOrNull() == "Doing" }) fail("live view never reached Doing: ${recorder.statuses}")
        return view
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

/** Records what a caller's PlayListener hears (all on the main thread). */
open class PlayRecorder : PlayListener {
    val statuses = mutableListOf<String>()
    val zooms = mutableListOf<Pair<Int, Float>>()
    val fetchTypes = mutableListOf<Int>()
    val frames = mutableListOf<Triple<Int, Int, Int>>()

    override fun onStatusChange(oldStatus: StreamStatus, newStatus: StreamStatus) {
        statuses += StreamFeatureSupport.describe(newStatus)
    }

    override fun onZoomScale(regionNum: Int, scale: Float) {
        zooms += regionNum to scale
    }

    override fun onStreamFetchTypeChange(streamFetchType: Int) {
        fetchTypes += streamFetchType
    }

    override fun onPlayDisplay(data: ByteArray, width: Int, height: Int) {
        frames += Triple(data.size, width, height)
    }
}

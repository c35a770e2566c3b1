package com.cydalin.stream.feature

import com.cydalin.error.PlayerException
import com.cydalin.example.ExampleApp
import com.cydalin.stream.StreamStatus
import com.cydalin.stream.call.Callback
import com.cydalin.stream.feature.StreamFeatureSupport.giveSurface
import com.cydalin.stream.feature.StreamFeatureSupport.idle
import com.cydalin.stream.feature.StreamFeatureSupport.liveView
import com.cydalin.stream.feature.StreamFeatureSupport.pass
import com.cydalin.stream.feature.StreamFeatureSupport.playingLive
import com.cydalin.stream.feature.StreamFeatureSupport.videoView
import com.cydalin.stream.feature.StreamFeatureSupport.waitFor
import com.cydalin.stream.source.LocalFilePlaybackSource
import com.cydalin.stream.view.PlayTextureView
import com.cydalin.stream.view.VideoView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The rules and checked mistakes the feature jobs rest on: one sound holder, zoom only on a
 * playing picture, the second view's surface, moving a loading stream, super-eye needing a stream,
 * turning raw frames off, and the diagnostics of a view with no stream or the system player.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApp::class)
class StreamFeatureRulesTest {

    private val views = mutableListOf<VideoView>()

    private fun track(view: VideoView) = view.also { views += it }

    private fun stopped(recorder: PlayRecorder = PlayRecorder()): VideoView = track(liveView(recorder))

    @After
    fun releaseViews() {
        views.forEach { it.release() }
        idle()
    }

    @Test
    fun onlyTheViewHoldingTheSoundCanTurnItOff() {
        val first = track(playingLive())
        val second = track(playingLive())
        first.setSoundOpen(true)
        second.setSoundOpen(true)

        // the sound went to the second view, so the first one's "off" is ignored
        first.setSoundOpen(false)
        assertTrue(first.isSoundOpen())
        second.setSoundOpen(false)
        assertFalse(second.isSoundOpen())
    }

    @Test
    fun zoomNeedsAPlayingPictureAndIsResetWhenPlayRestarts() {
        val recorder = PlayRecorder()
        val view = stopped(recorder)
        view.zoomScale(2f)
        assertEquals(1f, view.getZoomScale(0))

        view.start()
        assertTrue(waitFor { view.status == StreamStatus.Doing })
        view.zoomScale(2f)
        assertEquals(2f, view.getZoomScale(0))
        view.stop()
        view.start()
        assertTrue(waitFor { recorder.statuses.count { it == "Doing" } == 2 })
        assertEquals(1f, view.getZoomScale(0))
        assertEquals(listOf(0 to 2f, 0 to 1f), recorder.zooms)
    }

    @Test
    fun aSecondViewNeedsItsSurfaceWhilePlaying() {
        val view = stopped()
        assertFalse(view.switchPlayView())

        // offered before play: the surface is skipped, so region 1 has nothing to zoom
        view.assistantPlayView = PlayTextureView(RuntimeEnvironment.getApplication()).giveSurface()
        view.start()
        assertTrue(waitFor { view.status == StreamStatus.Doing })
        view.zoomScale(1, 2f)
        assertEquals(1f, view.getZoomScale(1))
    }

    @Test
    fun movingAStreamStillLoadingStopsIt() {
        // no surface yet: the stream waits in Load for the view's surface
        val view = track(liveView(view = videoView(withSurface = false)))
        view.start()
        assertTrue(waitFor { view.status is StreamStatus.Load })

        val controller = view.removeController()!!
        val status = controller.status
        assertTrue(status is StreamStatus.Stop && !status.byError && !status.byComplete)
        controller.release()

        // only the library's own controllers can be moved into a view
        try {
            track(videoView()).setController(track(videoView()))
            fail("a VideoView is no controller to move")
        } catch (expected: ClassCastException) {
        }
    }

    @Test
    fun superEyeEffectNeedsAPlayingStream() {
        val view = stopped()
        var code = 0
        view.setSuperEyeEffect(true, false, object : Callback<Unit, PlayerException>() {
            override fun onResult(result: Unit) {
                code = -1
            }

            override fun onError(error: PlayerException) {
                code = error.errorCode
            }
        })
        assertTrue(waitFor { code != 0 })
        assertEquals(9001, code)
        assertFalse(view.isSuperEyeEffectEnable())
    }

    @Test
    fun rawFramesStopWhenTheCallbackIsTurnedOff() {
        val recorder = PlayRecorder()
        val view = track(playingLive(recorder))
        assertTrue(recorder.frames.isEmpty())
        view.setEnableDisplayCallback(true)
        assertTrue(waitFor { recorder.frames.isNotEmpty() })

        view.setEnableDisplayCallback(false)
        // a frame already on its way may still land
        pass(100)
        val count = recorder.frames.size
        pass(300)
        assertEquals(count, recorder.frames.size)
        assertEquals(StreamStatus.Doing, view.status)
    }

    @Test
    fun fetchTypeIsMinusOneWithoutAStreamAndUnknownToTheSystemPlayer() {
        assertEquals(-1, track(videoView()).getStreamFetchType())

        val file = track(videoView())
        file.setSource(LocalFilePlaybackSource(RuntimeEnvironment.getApplication().filesDir.path + "/clip.mp4"))
        try {
            file.getStreamFetchType()
            fail("the system player has no fetch type")
        } catch (expected: UnsupportedOperationException) {
        }
    }
}

/*
 * Covers the limits and checked mistakes behind the feature jobs, each driven through a VideoView
 * built by TestSupport and observed through its getters or a PlayEvents recorder. Cases include
 * one view holding the sound at a time, zoom only on a playing picture, the second view's surface,
 * moving a stream still loading, the super-eye effect needing a stream, turning raw frames off,
 * and fetch type with no stream or the system player. Asynchronous outcomes are awaited with
 * waitFor and pass, and releaseViews frees the views after each test.
 */
package com.cydalin.stream.feature

import com.cydalin.Outcome
import com.cydalin.PlayEvents
import com.cydalin.TestSupport
import com.cydalin.TestSupport.liveView
import com.cydalin.TestSupport.pass
import com.cydalin.TestSupport.playingLive
import com.cydalin.TestSupport.videoView
import com.cydalin.TestSupport.waitFor
import com.cydalin.error.PlayerException
import com.cydalin.example.ExampleApp
import com.cydalin.stream.StreamStatus
import com.cydalin.stream.source.LocalFilePlaybackSource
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

    @After
    fun releaseViews() = TestSupport.releaseViews()

    @Test
    fun aViewThatLostTheSoundHolderStillTurnsItsOwnSoundOff() {
        val first = playingLive()
        val second = playingLive()
        first.setSoundOpen(true)
        // Opening sound on the second view takes the sound away from the first.
        second.setSoundOpen(true)

        // the sound went to the second view; the first one's "off" closes its own sound only
        first.setSoundOpen(false)
        // Turning the first view's sound off leaves the second view's sound on.
        assertFalse(first.isSoundOpen())
        assertTrue(second.isSoundOpen())
        second.setSoundOpen(false)
        assertFalse(second.isSoundOpen())
    }

    @Test
    fun zoomNeedsAPlayingPictureAndIsResetWhenPlayRestarts() {
        val recorder = PlayEvents()
        val view = liveView(recorder)
        // With no playing picture the request is dropped: the scale stays 1 and no zoom is
        // reported.
        view.zoomScale(2f)
        assertEquals(1f, view.getZoomScale(0))

        view.start()
        assertTrue(waitFor { view.status == StreamStatus.Doing })
        view.zoomScale(2f)
        assertEquals(2f, view.getZoomScale(0))
        view.stop()
        view.start()
        // A second "Doing" marks the restarted stream, which begins at zoom 1; the recorder holds
        // only the 2 and the reset.
        assertTrue(waitFor { recorder.statuses.count { it == "Doing" } == 2 })
        assertEquals(1f, view.getZoomScale(0))
        assertEquals(listOf(0 to 2f, 0 to 1f), recorder.zooms)
    }

    @Test
    fun aSecondViewNeedsItsSurfaceWhilePlaying() {
        val view = liveView()
        // With no second view attached, switchPlayView returns false.
        assertFalse(view.switchPlayView())

        // offered before play, once its surface has come: the surface is skipped, so region 1 has
        // nothing to zoom (the view tells of its surface from another thread, so wait for that)
        val assistant = TestSupport.surfacedTextureView()
        view.assistantPlayView = assistant
        view.start()
        assertTrue(waitFor { view.status == StreamStatus.Doing })
        view.zoomScale(1, 2f)
        // Region 1 refuses the zoom because the surface it came with was skipped.
        assertEquals(1f, view.getZoomScale(1))
    }

    @Test
    fun movingAStreamStillLoadingStopsIt() {
        // no surface yet: the stream waits in Load for the view's surface
        val view = liveView(surface = false)
        view.start()
        assertTrue(waitFor { view.status is StreamStatus.Load })

        val controller = view.removeController()!!
        val status = controller.status
        // A controller taken while loading is stopped plainly, neither by error nor by completion.
        assertTrue(status is StreamStatus.Stop && !status.byError && !status.byComplete)
        // No view owns the removed controller, so it is released here.
        controller.release()

        // only the library's own controllers can be moved into a view
        try {
            // setController casts its argument to the library's controller class, so a VideoView
            // passed in throws ClassCastException.
            videoView().setController(videoView())
            fail("a VideoView is no controller to move")
        } catch (expected: ClassCastException) {
        }
    }

    @Test
    fun superEyeEffectNeedsAPlayingStream() {
        val view = liveView()
        val outcome = Outcome<Unit, PlayerException>()
        // The view was never started, so the effect answers with error 9001 and stays off.
        view.setSuperEyeEffect(true, false, outcome)
        assertTrue(waitFor { outcome.done })
        assertEquals(9001, outcome.error?.errorCode)
        assertFalse(view.isSuperEyeEffectEnable())
    }

    @Test
    fun rawFramesStopWhenTheCallbackIsTurnedOff() {
        val recorder = PlayEvents()
        val view = playingLive(recorder)
        // Frames are only delivered after setEnableDisplayCallback(true), even while the stream
        // plays.
        assertTrue(recorder.frames.isEmpty())
        view.setEnableDisplayCallback(true)
        assertTrue(waitFor { recorder.frames.isNotEmpty() })

        view.setEnableDisplayCallback(false)
        // a frame already on its way may still land
        pass(100)
        val count = recorder.frames.size
        pass(300)
        // The frame count is steady after the callback is turned off, yet the stream itself keeps
        // playing.
        assertEquals(count, recorder.frames.size)
        assertEquals(StreamStatus.Doing, view.status)
    }

    @Test
    fun fetchTypeIsMinusOneWithoutAStreamAndUnknownToTheSystemPlayer() {
        // A view with no source reports -1.
        assertEquals(-1, videoView().getStreamFetchType())

        val file = videoView()
        // The file needn't exist: a local file source goes to the system player, whose
        // getStreamFetchType throws UnsupportedOperationException before anything is read.
        file.setSource(LocalFilePlaybackSource(RuntimeEnvironment.getApplication().filesDir.path + "/clip.mp4"))
        try {
            file.getStreamFetchType()
            fail("the system player has no fetch type")
        } catch (expected: UnsupportedOperationException) {
        }
    }
}

/*
 * Each test builds a VideoView through TestSupport helpers, either liveView for a view not yet
 * started or playingLive for one already streaming. It then checks one feature through the view's
 * getters and the PlayEvents recorder, which logs zoom changes, statuses, named events and raw
 * frames. Effects that land asynchronously are awaited with waitFor, or time is let pass with pass
 * and idle, before asserting. releaseViews frees every view the helpers made, so no stream carries
 * into the next test.
 */
package com.cydalin.stream.feature

import com.cydalin.PlayEvents
import com.cydalin.TestSupport
import com.cydalin.TestSupport.liveView
import com.cydalin.TestSupport.pass
import com.cydalin.TestSupport.playingLive
import com.cydalin.TestSupport.videoView
import com.cydalin.TestSupport.waitFor
import com.cydalin.error.PlayerException
import com.cydalin.example.ExampleApp
import com.cydalin.example.ExampleGlobalParam
import com.cydalin.stream.StreamStatus
import com.cydalin.stream.call.Callback
import com.cydalin.stream.core.StreamCore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import kotlin.math.abs

/**
 * One test a job for what a caller does with a live stream playing in a VideoView: sound, digital
 * zoom, a second view, moving the stream to another view, display options, the super-eye effect,
 * raw frames and diagnostics. The example app inits the library (ExampleApp.onCreate).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApp::class)
class StreamFeatureJobsTest {

    @After
    fun releaseViews() = TestSupport.releaseViews()

    @Test
    fun soundAskedBeforePlayIsOnWhilePlayingAndTurnsOff() {
        // asked before the stream runs: kept and applied once the player is prepared
        val view = liveView()
        // Sound is asked for before start. The view keeps the request and applies it once the
        // player is prepared, so isSoundOpen is true while the stream plays.
        view.setSoundOpen(true)
        view.start()
        assertTrue(waitFor { view.status == StreamStatus.Doing })
        assertTrue(view.isSoundOpen())
        view.setSoundOpen(false)
        assertFalse(view.isSoundOpen())
    }

    @Test
    fun digitalZoomIsClampedToTheMaximumAndResets() {
        val recorder = PlayEvents()
        val view = playingLive(recorder)
        // 8 is the most zoom a view allows, and zoomScale clamps any larger request to it.
        assertEquals(8f, view.maxZoomScale)

        // The single-argument zoomScale acts on region 0: asking for 12 leaves 8.
        view.zoomScale(12f)
        assertEquals(8f, view.getZoomScale(0))
        // Moving a zoomed picture leaves its scale alone, so the recorder's zoom list gets nothing
        // from zoomMove.
        view.zoomMove(0, 40f, 20f)
        view.zoomReset(0)
        assertEquals(1f, view.getZoomScale(0))
        TestSupport.idle()
        // Zoom reports reach the recorder by a post to the main looper, hence the idle before
        // reading (0, 8) from the clamp and (0, 1) from the reset.
        assertEquals(listOf(0 to 8f, 0 to 1f), recorder.zooms)
    }

    @Test
    fun secondViewShowsTheStreamAndSwapsWithTheMainView() {
        val recorder = PlayEvents()
        val view = playingLive(recorder)
        // its surface told of before it is attached: a later telling would reset region 1's zoom
        val second = TestSupport.surfacedTextureView()

        // Assigning the second view makes it region 1, which zooms apart from region 0.
        view.assistantPlayView = second
        // the second view is region 1: it zooms on its own
        view.zoomScale(1, 3f)
        assertEquals(3f, view.getZoomScale(1))
        // 0 means the VideoView's own view still shows region 0.
        assertEquals(0, view.getPlayViewRegionNum())

        // switchPlayView returns true only when a second view with a surface is attached while
        // playing; aSecondViewNeedsItsSurfaceWhilePlaying shows the false cases.
        assertTrue(view.switchPlayView())
        // the VideoView's own view now shows the second region, and both regions are back to 1
        assertEquals(1, view.getPlayViewRegionNum())
        assertEquals(1f, view.getZoomScale(1))
        TestSupport.idle()
        // (1, 3) is the zoom asked for above, and (1, 1) is the reset the swap makes; the stream
        // keeps playing in Doing throughout.
        assertEquals(listOf(1 to 3f, 1 to 1f), recorder.zooms)
        assertEquals(StreamStatus.Doing, view.status)
    }

    @Test
    fun aPlayingStreamMovesToAnotherViewWithoutRestarting() {
        val first = PlayEvents()
        val list = playingLive(first)
        val source = list.getSource()
        val second = PlayEvents()
        val full = videoView(events = second)

        // removeController detaches the running controller, leaving the first view invalid with no
        // stream.
        val controller = list.removeController()!!
        assertFalse(list.isValid)
        // The same controller and source carry on in the second view without a restart.
        full.setController(controller)

        assertTrue(full.isValid)
        assertSame(source, full.getSource())
        // the new listener is told the state it missed, as a change from a plain Stop
        assertEquals(listOf("Doing"), second.statuses)
        val flow = full.getStreamFlow()
        // Flow still grows 400 ms after the move, and neither listener sees a new Load or Stop,
        // which shows the stream was never restarted.
        pass(400)
        assertTrue(full.getStreamFlow() > flow)
        assertEquals(listOf("Doing"), second.statuses)
        // The first view's listener saw no Stop, so removing the controller did not stop the
        // stream.
        assertEquals(listOf("Load", "Doing"), first.statuses)
    }

    @Test
    fun displayOptionsSetBeforePlayStayOnWhilePlaying() {
        val view = liveView()
        // All of these options are set on a view with no running stream. The getters below show
        // the values are kept and then applied once play begins.
        view.setSubWindow(true)
        view.setSubText(true)
        view.setIntelData(true)
        view.setHowlingSuppress(true)
        view.setOverlayFontPath("/system/fonts/Example.ttf")
        view.isHard = true
        // The option setters take effect asynchronously, so the getters are polled.
        assertTrue(waitFor { view.isSubWindowEnable() && view.isSubTextEnable() && view.isIntelDataEnable() && view.isHowlingSuppress() })

        view.start()
        assertTrue(waitFor { view.status == StreamStatus.Doing })
        // A short pause lets any settings applied at prepare time land before they are read.
        pass(100)
        assertTrue(view.isSubWindowEnable() && view.isSubTextEnable() && view.isIntelDataEnable() && view.isHowlingSuppress())
        assertEquals("/system/fonts/Example.ttf", view.getOverlayFontPath())
        assertTrue(view.isHard)

        // Options can also be changed while playing, and the change shows up asynchronously.
        view.setSubText(false)
        assertTrue(waitFor { !view.isSubTextEnable() })
    }

    @Test
    fun superEyeEffectTracesTheMainViewAndBlocksZoom() {
        val view = playingLive()
        // A zoom of 2 is set first, so the effect's reset to 1 can be seen.
        view.zoomScale(2f)
        assertEquals(2f, view.getZoomScale(0))

        val results = mutableListOf<String>()
        // One callback records both calls in order as "ok" or "error <code>", so results.size
        // tells how many have answered.
        val callback = object : Callback<Unit, PlayerException>() {
            override fun onResult(result: Unit) {
                results += "ok"
            }

            override fun onError(error: PlayerException) {
                results += "error ${error.errorCode}"
            }
        }
        // Turning the effect on answers "ok", resets region 0 to 1 and makes later zoom requests
        // do nothing.
        view.setSuperEyeEffect(true, false, callback)
        assertTrue(waitFor { results.size == 1 })
        assertEquals("ok", results[0])
        assertTrue(view.isSuperEyeEffectEnable())
        assertEquals(1f, view.getZoomScale(0))
        view.zoomScale(2f)
        assertEquals(1f, view.getZoomScale(0))

        // Once the effect is off, zoom requests work again.
        view.setSuperEyeEffect(false, false, callback)
        assertTrue(waitFor { results.size == 2 })
        assertEquals("ok", results[1])
        assertFalse(view.isSuperEyeEffectEnable())
        view.zoomScale(2f)
        assertEquals(2f, view.getZoomScale(0))
    }

    @Test
    fun rawFramesArriveOnePerDisplayedFrameUntilStop() {
        val recorder = PlayEvents()
        val view = liveView(recorder)
        // Raw frames are asked for before start and begin once frames are displayed.
        view.setEnableDisplayCallback(true)
        view.start()
        assertTrue(waitFor { recorder.frames.size >= 3 })

        // The single "size WxH" event gives the stream's picture size for checking every frame.
        val (width, height) = recorder.events.single { it.startsWith("size ") }.removePrefix("size ").split("x").map { it.toInt() }
        assertTrue(width > 0 && height > 0)
        // one YUV 4:2:0 picture of the stream's size a frame
        assertTrue(recorder.frames.all { it == Triple(width * height * 3 / 2, width, height) })

        view.stop()
        // a frame already on its way may still land
        pass(100)
        // The count taken after 100 ms must still hold 300 ms later, so no frame arrives after
        // stop has settled.
        val count = recorder.frames.size
        pass(300)
        assertEquals(count, recorder.frames.size)
    }

    @Test
    fun diagnosticsTellHowAndWhatIsStreamed() {
        val recorder = PlayEvents()
        val view = playingLive(recorder)

        val fetchType = view.getStreamFetchType()
        assertTrue(fetchType >= 0)
        // The fetch type is also reported once as a "fetch" event, matching the getter.
        assertEquals(listOf("fetch $fetchType"), recorder.events.filter { it.startsWith("fetch ") })
        // the example camera asks for its sub stream
        assertEquals(2, view.getStreamType())
        // A live stream's playTime follows the wall clock, so it must lie within 5 s of now.
        assertTrue(abs(view.playTime - System.currentTimeMillis()) < 5_000)
        val flow = view.getStreamFlow()
        pass(300)
        assertTrue(view.getStreamFlow() > flow)

        // the library reports to the params it was first started with
        val params = StreamCore.globalParam as ExampleGlobalParam
        val traffic = params.trafficBytes.get()
        view.stop()
        // Traffic is counted into trafficBytes when the stream stops, so the total must grow after
        // stop.
        assertTrue(waitFor { params.trafficBytes.get() > traffic })
    }
}

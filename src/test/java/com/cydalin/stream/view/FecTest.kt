/*
 * Checks fisheye correction on a VideoView laid out by the test host. After initFecController and
 * a start, a mode opened on the controller shows or hides the three PTZ views, finger gestures
 * from VideoViewSupport drive moves and zooms, and the player's FEC parameters are read to see the
 * effects. Fisheye calls run on the FecFunction's executor, so each check first waits for that
 * queue through fecSettled. Moved PTZ positions are written to the user variables when the view
 * stops, and FecMovePositionsMapLoader reads them back for the next start.
 */
package com.cydalin.stream.view

import android.view.View
import com.cydalin.R
import com.cydalin.TestSupport
import com.cydalin.TestSupport.device
import com.cydalin.TestSupport.playingLive
import com.cydalin.TestSupport.videoViewOnScreen
import com.cydalin.TestSupport.waitFor
import com.cydalin.data.datasource.UserRepository
import com.cydalin.error.PlayerException
import com.cydalin.example.ExampleApp
import com.cydalin.example.HostDisplay
import com.cydalin.param.model.internal.UserVariables
import com.cydalin.stream.StreamConst
import com.cydalin.stream.StreamStatus
import com.cydalin.stream.core.PlayCore
import com.cydalin.stream.core.function.FecFunction
import com.cydalin.stream.core.function.FecMovePositionsMapLoader
import com.cydalin.stream.listener.function.FecListener
import com.cydalin.stream.source.LivePlaySource
import com.cydalin.stream.view.VideoViewSupport.Fingers
import com.cydalin.stream.view.VideoViewSupport.GestureRecorder
import com.cydalin.stream.view.VideoViewSupport.view
import com.ez.player.EZFECMediaPlayer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

/**
 * Fisheye correction in a VideoView: a mode opened on the playing stream shows the PTZ views,
 * fingers move and zoom them, and the moved positions are stored and come back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApp::class)
class FecTest {

    /**
     * Releases every VideoView a test created, so no core or player carries over into the next
     * test.
     */
    @After
    fun release() = TestSupport.releaseViews()

    /**
     * Records callbacks in arrival order, so tests can check which mode opened and which view was
     * scaled.
     */
    private class FecRecorder : FecListener {
        val opened = mutableListOf<Pair<Int, Int>>()
        val scales = mutableListOf<Pair<Int, Float>>()
        override fun onOpenFec(fecCorrectType: Int, fecPlaceType: Int) {
            opened += fecCorrectType to fecPlaceType
        }

        override fun onFecScale(index: Int, scale: Float) {
            scales += index to scale
        }
    }

    private val ptzIds = listOf(R.id.ptz_view_1, R.id.ptz_view_2, R.id.ptz_view_3)

    /** A VideoView with fisheye correction initialised, then started on the example camera. */
    private fun fisheyeView(): VideoView {
        val view = videoViewOnScreen()
        HostDisplay.provideSurfaces(view)
        view.setSource(LivePlaySource(device, device.cameras[0]))
        // Correction is initialised before start, because initialising it on a playing stream is
        // refused.
        view.initFecController(false)
        view.start()
        assertTrue(waitFor { view.status == StreamStatus.Doing })
        return view
    }

    /**
     * The FecFunction exists only after initFecController, so calling this earlier fails on the
     * null assertion.
     */
    private fun VideoView.fecFunction(): FecFunction = (controller!!.getCore() as PlayCore).fecFunction!!
    private fun VideoView.fecPlayer() = fecFunction().fecMediaPlayer!!

    /**
     * Reads the PTZ parameters of one sub port. In these tests index 0 is the main corrected view
     * and indexes 1 to 3 follow the PTZ views.
     */
    private fun VideoView.ptzOf(index: Int): EZFECMediaPlayer.EZPTZParam =
        fecPlayer().getParamFEC(fecFunction().fecSubPorts[index]).ptzParam

    /** Lets the fisheye calls queued so far (moves, zooms, opening) run. */
    private fun VideoView.fecSettled() = fecFunction().executor.submit {}.get(10, TimeUnit.SECONDS)

    /**
     * The raw stored string is used only in a failure message.
     */
    private fun storedPositions(): String? =
        (UserRepository.getUserVariables().local() as UserVariables?)?.fecMovePositions

    @Test
    fun ptzModeOpensMovesAndZoomsAndItsPositionsAreStoredAndComeBack() {
        val view = fisheyeView()
        val fec = view.getFecController()!!
        val heard = FecRecorder()
        fec.controllerListener = heard
        val gestures = GestureRecorder()
        view.videoViewListener = gestures

        ptzIds.forEach { assertEquals(View.GONE, view.view(it).visibility) }
        fec.openFec(StreamConst.FEC_CORRECT_PTZ, StreamConst.FEC_PLACE_CEILING)
        // The listener is called with both type values as openFec returns, before isOpen turns
        // true.
        assertEquals(listOf(0 to 3), heard.opened)
        assertTrue(waitFor { fec.isOpen })
        view.fecSettled()
        ptzIds.forEach { assertEquals(View.VISIBLE, view.view(it).visibility) }
        // the four views share the video's area, a quarter each: play_view, ptz 1 / ptz 2, ptz 3
        TestSupport.idle()
        // Each quarter of the 640 by 360 view is 320 by 180, and corners are measured from the
        // VideoView's own window position.
        val quarters = listOf(R.id.play_view to (0 to 0), R.id.ptz_view_1 to (320 to 0),
            R.id.ptz_view_2 to (0 to 180), R.id.ptz_view_3 to (320 to 180))
        quarters.forEach { (id, corner) ->
            val v = view.view(id)
            val at = IntArray(2).also { v.getLocationInWindow(it) }
            val origin = IntArray(2).also { view.getLocationInWindow(it) }
            assertEquals(listOf(corner.first, corner.second, 320, 180), listOf(at[0] - origin[0], at[1] - origin[1], v.width, v.height))
        }

        // a finger drags the first PTZ view's window right and down (its own corner is at (320, 0))
        val start = view.ptzOf(1)
        // The drag runs from (400, 45) to (480, 108), inside ptz view 1's quarter, so it moves
        // that view's window.
        Fingers(view).drag(320f + 80f to 45f, 320f + 160f to 108f)
        view.fecSettled()
        assertTrue(view.ptzOf(1).x > start.x + 0.1f && view.ptzOf(1).y > start.y + 0.1f)
        val moved = arrayOf(view.ptzOf(1).x, view.ptzOf(1).y)
        // The view listener still hears the drags, each with false as its first value.
        assertTrue(gestures.drags.isNotEmpty() && gestures.drags.none { it.first })

        // two fingers spread on the second PTZ view (bottom left) zoom it in
        Fingers(view).pinch(160f to 270f, 180f, 300f)
        assertTrue(heard.scales.isNotEmpty() && heard.scales.all { it.first == 2 })
        assertTrue(fec.getFecScale(2) > 1.3f)
        // The controller reports the same scale as the last onFecScale call.
        assertEquals(heard.scales.last().second, fec.getFecScale(2))
        view.fecSettled()
        assertTrue(view.fecPlayer().getParamFEC(view.fecFunction().fecSubPorts[2]).zoom > 0f)

        // stopping closes the correction and stores the positions under the camera
        view.stop()
        // (read back from the store the way the next run loads them)
        assertTrue("stored ${storedPositions()}, moved ${moved.toList()}",
            waitFor { FecMovePositionsMapLoader()["EXAMPLE0001-1"]?.get(1)?.contentEquals(moved) == true })

        // played again, the mode comes back with the first PTZ view where the finger left it
        view.start()
        assertTrue(waitFor { view.status == StreamStatus.Doing })
        assertTrue(waitFor { fec.isOpen })
        view.fecSettled()
        // The restored x and y equal the moved values exactly.
        assertEquals(moved.toList(), listOf(view.ptzOf(1).x, view.ptzOf(1).y))
    }

    @Test
    fun initWhilePlayingIsRefused() {
        val view = playingLive(view = videoViewOnScreen())
        try {
            view.initFecController(false)
            throw AssertionError("fisheye correction initialised on a playing stream")
        } catch (e: PlayerException) {
            // Initialising on a playing stream throws PlayerException with code 9001 and leaves no
            // controller behind.
            assertEquals(9001, e.errorCode)
        }
        assertEquals(null, view.getFecController())
    }

    @Test
    fun otherModesKeepThePtzViewsHiddenAndNoModeLeavesDigitalZoom() {
        val view = fisheyeView()
        val fec = view.getFecController()!!
        // initialised but no mode chosen: nothing is corrected and a pinch zooms the picture
        assertEquals(StreamConst.FEC_CORRECT_NULL, fec.fecCorrectType)
        view.fecSettled()
        assertFalse(fec.isOpen)
        // With no mode open, a pinch spreading from 200 to 400 px goes to digital zoom on view 0.
        Fingers(view).pinch(320f to 180f, 200f, 400f)
        assertTrue(view.getZoomScale(0) > 1.5f)
        // Zoom is reset so the later pinch starts from a scale of 1.
        view.zoomReset(0)

        val heard = FecRecorder()
        fec.controllerListener = heard
        fec.openFec(StreamConst.FEC_CORRECT_180, StreamConst.FEC_PLACE_WALL)
        assertTrue(waitFor { fec.isOpen })
        view.fecSettled()
        ptzIds.forEach { assertEquals(View.GONE, view.view(it).visibility) }
        // the 180 view pans round as a finger drags across the whole view (640 px = 360 degrees)
        Fingers(view).drag(320f to 180f, 420f to 180f)
        view.fecSettled()
        assertEquals(56.25f, view.fecPlayer().getParamFEC(view.fecFunction().fecSubPorts[0]).wideScanOffset, 0.01f)
        // but it does not zoom, neither as fisheye nor digitally
        assertFalse(fec.isFecScalable)
        Fingers(view).pinch(320f to 180f, 200f, 400f)
        assertTrue(heard.scales.isEmpty())
        // Digital zoom stays at 1 and no fisheye scale was heard, so neither path took the pinch.
        assertEquals(1f, view.getZoomScale(0))
    }

    @Test
    fun aStreamSwappedInAfterThePtzModeIsNotDraggedWhereItsModeDoesNotDrag() {
        val view = fisheyeView()
        view.getFecController()!!.openFec(StreamConst.FEC_CORRECT_PTZ, StreamConst.FEC_PLACE_CEILING)
        assertTrue(waitFor { view.getFecController()!!.isOpen })
        view.fecSettled()
        ptzIds.forEach { assertEquals(View.VISIBLE, view.view(it).visibility) }

        // the app swaps in a new stream of the camera and opens the latitude view, which no drag
        // moves, on it
        view.setSource(LivePlaySource(device, device.cameras[0]))
        view.initFecController(false)
        view.start()
        assertTrue(waitFor { view.status == StreamStatus.Doing })
        val fec = view.getFecController()!!
        fec.openFec(StreamConst.FEC_CORRECT_LAT, StreamConst.FEC_PLACE_WALL)
        assertTrue(waitFor { fec.isOpen })
        view.fecSettled()
        assertFalse(fec.isFecDraggable)
        fun offset() = view.fecPlayer().getParamFEC(view.fecFunction().fecSubPorts[0]).wideScanOffset
        // The offset is read after settling, so the comparison starts from the new stream's own
        // value.
        val before = offset()
        Fingers(view).drag(320f to 180f, 420f to 180f)
        view.fecSettled()
        // Latitude mode is not draggable, so the 100 px drag leaves the offset unchanged.
        assertEquals(before, offset(), 0.01f)
    }
}

/*
 * Drives a playing VideoView with synthetic finger events from Fingers and checks each gesture
 * three ways: the zoom scale the view reports, the crop rectangle the player core holds in
 * zoomRects[0], and the callbacks a GestureRecorder hears. Crop checks poll through waitFor,
 * because the core's crop catches up with the gesture only some time after the events are
 * dispatched. Every test builds its view through TestSupport, and the @After hook releases the
 * views so that no player outlives its test.
 */
package com.cydalin.stream.view

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import com.cydalin.TestSupport
import com.cydalin.TestSupport.playingLive
import com.cydalin.TestSupport.videoViewOnScreen
import com.cydalin.TestSupport.waitFor
import com.cydalin.example.ExampleApp
import com.cydalin.stream.core.PlayCore
import com.cydalin.stream.view.VideoViewSupport.Fingers
import com.cydalin.stream.view.VideoViewSupport.GestureRecorder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import kotlin.math.roundToInt

/**
 * Touch gestures on a playing VideoView: a pinch zooms the picture, a drag moves the zoomed
 * picture, and the app's VideoViewListener hears both; touch and zoom can be turned off.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApp::class)
class VideoViewGestureTest {

    private fun playing(): VideoView = playingLive(view = videoViewOnScreen())

    @After
    fun release() = TestSupport.releaseViews()

    /**
     * Copies the core's first zoom rectangle, so a value kept for comparison does not change when
     * the core later updates its own Rect. The cast fails if the controller's core is not a
     * PlayCore, and the !! throws on a view without a controller.
     */
    private fun VideoView.zoomRect(): Rect = Rect((controller!!.getCore() as PlayCore).zoomRects[0])

    @Test
    fun pinchZoomsAndDragMovesTheZoomedPicture() {
        val view = playing()
        val gestures = GestureRecorder()
        view.videoViewListener = gestures

        // Two fingers around (320, 180) spread from 200 px apart to 400 px apart, a span ratio of
        // 2. The assertion below therefore accepts a final scale above 1.5 and at most 2.
        Fingers(view).pinch(320f to 180f, 200f, 400f)
        val scale = view.getZoomScale(0)
        assertTrue("pinch to twice the span zooms in, scale $scale", scale > 1.5f && scale <= 2f)
        // Every scale callback must carry zoomOrFec true, and the last one must equal the view's
        // final scale, so the listener and getZoomScale agree.
        assertTrue(gestures.scales.isNotEmpty() && gestures.scales.all { it.first })
        assertEquals(scale, gestures.scales.last().second, 0.001f)
        // the zoomed area of the 640x360 sub stream, once the player has the last scale
        assertTrue(waitFor { view.zoomRect().width() == (640 / scale).toInt() })
        // Taken only after the wait, so zoomed holds the crop for the final scale. For example, a
        // scale of 2 gives a crop 640 / 2 = 320 wide.
        val zoomed = view.zoomRect()

        // a finger moving left and up by (100, 50) moves the zoomed area right and down as much,
        // in video pixels: the drag times the crop's size over the view's
        val drag = Fingers(view)
        // The drag runs from (320, 180) to (220, 130) in ten moves of (-10, -5), so the finger
        // goes 100 left and 50 up.
        drag.drag(320f to 180f, 220f to 130f)
        assertTrue(drag.consumed.first())
        // Worked with a 320x180 crop: 100 * 320 / 640 = 50 and 50 * 180 / 360 = 25, so the crop
        // should move 50 right and 25 down.
        val expected = Rect(zoomed).apply { offset((100f * width() / 640).roundToInt(), (50f * height() / 360).roundToInt()) }
        assertTrue("zoomed area $zoomed moves to $expected, is ${view.zoomRect()}", waitFor { view.zoomRect() == expected })
        // A drag must leave the scale exactly as the pinch left it.
        assertEquals(scale, view.getZoomScale(0))
        // The zoom drag deltas sum to a positive (100, 50) although the finger moved left and up.
        // The listener therefore hears the picture's motion, against the finger's direction.
        assertEquals(100f, gestures.drags.filter { it.first }.map { it.second }.sum(), 0.01f)
        assertEquals(50f, gestures.drags.filter { it.first }.map { it.third }.sum(), 0.01f)
        // The pinch and the drag each give one onDown and one onUp, not one per finger.
        assertEquals(2, gestures.downs)
        assertEquals(2, gestures.ups)
    }

    @Test
    fun zoomAndDragOnAViewOfAnotherSizeLandInVideoPixels() {
        // an 800x450 view showing the 640x360 sub stream: a view pixel is 0.8 video pixels
        val view = playingLive(view = videoViewOnScreen(800, 450))
        // Scale 2 on the 640x360 stream gives a 320x180 crop. Centred, that crop starts at left
        // (640 - 320) / 2 = 160 and top (360 - 180) / 2 = 90.
        view.zoomScale(2f)
        val centred = Rect(160, 90, 480, 270)
        assertTrue("crop centred on the video, is ${view.zoomRect()}", waitFor { view.zoomRect() == centred })

        // a finger dragged (100, 50) moves the 320x180 crop by (40, 20): the picture follows it
        Fingers(view).drag(400f to 225f, 300f to 175f)
        // The 320-wide crop shown across 800 view pixels gives 0.4 video pixels per view pixel.
        // The drag of (100, 50) becomes (40, 20), so left goes 160 + 40 = 200 and top goes 90 + 20
        // = 110.
        val moved = Rect(200, 110, 520, 290)
        assertTrue("crop moved to $moved, is ${view.zoomRect()}", waitFor { view.zoomRect() == moved })
    }

    @Test
    fun touchOffOrZoomOffLeavesThePictureAlone() {
        val view = playing()
        val gestures = GestureRecorder()
        view.videoViewListener = gestures
        val appTouches = mutableListOf<Int>()
        // The listener returns false, so the view still handles each event after the app has
        // recorded its action.
        view.setOnTouchListener { _: View, event: MotionEvent -> appTouches += event.actionMasked; false }

        // With touch off, no event reaches the app's listener or the gesture code.
        view.isTouchable = false
        val untouched = Fingers(view).apply { pinch(320f to 180f, 200f, 400f) }
        // dispatchTouchEvent must return false for every event of the pinch.
        assertTrue(untouched.consumed.none { it })
        assertEquals(1f, view.getZoomScale(0))
        assertTrue(appTouches.isEmpty() && gestures.downs == 0 && gestures.scales.isEmpty())

        // with zoom off the fingers reach the app's own listener, but the picture keeps its scale
        view.isTouchable = true
        view.isZoomEnable = false
        Fingers(view).pinch(320f to 180f, 200f, 400f)
        assertEquals(1f, view.getZoomScale(0))
        assertTrue(gestures.scales.isEmpty())
        // With zoom off the app's listener still gets the gesture, starting with ACTION_DOWN.
        assertEquals(MotionEvent.ACTION_DOWN, appTouches.first())

        // nor can the app zoom it by call
        view.zoomScale(3f)
        assertEquals(1f, view.getZoomScale(0))
    }
}

/*
 * Test helpers for the VideoView tests. An extension looks up a PlayTextureView by id; Fingers
 * builds MotionEvents and sends them through dispatchTouchEvent as a window would; GestureRecorder
 * stores each VideoViewListener callback for later assertions. Fingers keeps its own clock: all
 * events of one instance share a single down time, and each send moves the event time on by 16 ms,
 * so the view sees a steady stream of events.
 */
package com.cydalin.stream.view

import android.view.InputDevice
import android.view.MotionEvent
import android.view.View

/** What the VideoView, gesture and fisheye tests share: their texture views by id, and finger events. */
object VideoViewSupport {

    /**
     * The !! makes a missing id fail at the lookup rather than at a later use.
     */
    fun VideoView.view(id: Int): PlayTextureView = findViewById(id)!!

    /** Finger events sent to a view as the window sends them, with their own clock. */
    class Fingers(private val target: View) {
        private val downTime = 1_000L
        private var time = downTime
        /**
         * Holds one entry per sent event, in order: the value dispatchTouchEvent returned for it.
         */
        val consumed = mutableListOf<Boolean>()

        fun send(action: Int, vararg points: Pair<Float, Float>) {
            val props = Array(points.size) {
                MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER }
            }
            val coords = Array(points.size) {
                MotionEvent.PointerCoords().apply { x = points[it].first; y = points[it].second; pressure = 1f; size = 1f }
            }
            // The arguments after the coordinates are meta state 0, button state 0, x and y
            // precision 1, device id 0 and edge flags 0, then the touchscreen source and flags 0.
            // The pointer count must match both arrays.
            val event = MotionEvent.obtain(downTime, time, action, points.size, props, coords, 0, 0, 1f, 1f, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0)
            consumed += target.dispatchTouchEvent(event)
            // The event is recycled right after dispatch, so the view must not keep a reference to
            // it.
            event.recycle()
            time += 16
        }

        /** One finger from [from] to [to] in [steps] moves (10 px steps pass the touch slop). */
        fun drag(from: Pair<Float, Float>, to: Pair<Float, Float>, steps: Int = 10) {
            send(MotionEvent.ACTION_DOWN, from)
            for (i in 1..steps) {
                // Example: from (320, 180) to (220, 130) in 10 steps, step 1 lands at (310, 175)
                // and step 10 exactly at the target.
                send(MotionEvent.ACTION_MOVE, from.first + (to.first - from.first) * i / steps to
                        from.second + (to.second - from.second) * i / steps)
            }
            send(MotionEvent.ACTION_UP, to)
        }

        /** Two fingers on a line through [center], their distance going from [fromSpan] to [toSpan]. */
        fun pinch(center: Pair<Float, Float>, fromSpan: Float, toSpan: Float, steps: Int = 10) {
            fun at(span: Float) = arrayOf(center.first - span / 2 to center.second, center.first + span / 2 to center.second)
            val start = at(fromSpan)
            send(MotionEvent.ACTION_DOWN, start[0])
            // Pointer index 1, shifted into the action's index bits, marks the second finger going
            // down. The event carries both fingers.
            send(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), *start)
            // Both fingers move apart by the same amount. With spans 200 to 400, step 1 has a span
            // of 220, so the fingers sit at center.x ± 110.
            for (i in 1..steps) send(MotionEvent.ACTION_MOVE, *at(fromSpan + (toSpan - fromSpan) * i / steps))
            val end = at(toSpan)
            // The second finger lifts first; the first finger's ACTION_UP, with only that finger,
            // then ends the gesture.
            send(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), *end)
            send(MotionEvent.ACTION_UP, end[0])
        }
    }

    /** Records what the app's VideoViewListener hears. */
    class GestureRecorder : VideoView.VideoViewListener {
        val scales = mutableListOf<Pair<Boolean, Float>>()
        val drags = mutableListOf<Triple<Boolean, Float, Float>>()
        var downs = 0
        var ups = 0

        override fun onScale(videoView: VideoView, zoomOrFec: Boolean, scale: Float) {
            // zoomOrFec is stored with each callback so tests can filter on it.
            scales += zoomOrFec to scale
        }

        override fun onDrag(videoView: VideoView, zoomOrFec: Boolean, deltaX: Float, deltaY: Float) {
            drags += Triple(zoomOrFec, deltaX, deltaY)
        }

        override fun onDown(videoView: VideoView) {
            downs++
        }

        override fun onUp(videoView: VideoView) {
            ups++
        }
    }
}

/*
 * Tracks one gesture at a time across onTouch calls. ACTION_DOWN clears dragging and
 * gestureHandled, each event clears eventHandled, the two detectors then run and their callbacks
 * set eventHandled from the subclass hooks, and gestureHandled collects it until up or cancel. The
 * hooks do nothing by default, so a subclass overrides only those it needs.
 */
package com.cydalin.stream.view

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

/**
 * Turns the touches on a play view into down, drag, pinch and up callbacks.
 *
 * A drag starts once a finger moves past the touch slop; its deltas are the distances of
 * GestureDetector.onScroll (previous point minus current point). A pinch reports the factor since
 * it started, so 1.5 means the fingers are 1.5 times as far apart as when onStartScale ran.
 * onTouch returns true for an event that a drag or scale callback handled, and on up or cancel
 * when any part of the gesture was handled.
 */
abstract class PlayTouchListener(context: Context) : View.OnTouchListener {

    /**
     * Set on the first scroll of a drag and cleared on down, scale begin, up and cancel, so each
     * drag gets one onStartDrag.
     */
    private var dragging = false
    /**
     * Product of the detector's per-event factors since onScaleBegin; for example, 1.2 then 1.25
     * gives 1.5.
     */
    private var scaleFactor = 1f
    private var eventHandled = false
    /**
     * True once any event of the current gesture was handled; up and cancel return it.
     */
    private var gestureHandled = false

    /**
     * Quick scale is turned off below, so a double-tap then drag does not start a pinch.
     */
    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            // A drag after the pinch starts again with onStartDrag.
            dragging = false
            scaleFactor = 1f
            onStartScale()
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            scaleFactor *= detector.scaleFactor
            if (this@PlayTouchListener.onScale(scaleFactor, detector.focusX, detector.focusY)) eventHandled = true
            return true
        }
    }).apply { isQuickScaleEnabled = false }

    /**
     * Long press is turned off below, since a detected long press stops GestureDetector from
     * reporting later scrolls.
     */
    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (scaleDetector.isInProgress) return false
            if (!dragging) {
                // For example, a move from x 100 to x 90 gives distanceX 10, so onStartDrag gets x
                // 100.
                dragging = true
                // The drag starts where the finger was before this move.
                onStartDrag(e2.x + distanceX, e2.y + distanceY)
            }
            if (onDrag(distanceX, distanceY, e2.x, e2.y)) eventHandled = true
            return true
        }
    }).apply { setIsLongpressEnabled(false) }

    open fun onDown(x: Float, y: Float) {}

    open fun onStartDrag(x: Float, y: Float) {}

    open fun onDrag(deltaX: Float, deltaY: Float, x: Float, y: Float): Boolean = false

    open fun onStartScale() {}

    open fun onScale(scale: Float, centerX: Float, centerY: Float): Boolean = false

    open fun onUp(x: Float, y: Float) {}

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        eventHandled = false
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            dragging = false
            gestureHandled = false
            onDown(event.x, event.y)
        }
        // The scale detector goes first, so onScroll already knows whether a pinch is running.
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        if (eventHandled) gestureHandled = true
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            dragging = false
            onUp(event.x, event.y)
            return gestureHandled
        }
        return eventHandled
    }
}

/*
 * Registration methods only change the set; delivering callbacks is left to subclasses, which read
 * listeners and handler directly as both are protected.
 */
package com.cydalin.stream.listener

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Holds the registered listeners; subclasses forward each callback to them, on the main thread
 * through handler when called from another thread.
 */
open class ListenerWrapper<T> {

    /**
     * Safe to iterate while listeners are added or removed from another thread; a listener is held
     * once.
     */
    protected val listeners = CopyOnWriteArraySet<T>()

    /**
     * Bound to the main looper when the wrapper is constructed.
     */
    protected val handler = Handler(Looper.getMainLooper())

    fun addListener(listener: T) {
        listeners.add(listener)
    }

    fun removeListener(listener: T) {
        listeners.remove(listener)
    }

    fun clearListener() {
        listeners.clear()
    }
}

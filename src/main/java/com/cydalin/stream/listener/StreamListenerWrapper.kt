/*
 * Relays each StreamListener callback to every listener in the inherited listeners collection.
 * Delivery happens immediately when the call is already on the main looper's thread; otherwise a
 * runnable is posted through the inherited handler. In the posted case the collection is read when
 * the loop runs, so it reflects the registrations at execution time.
 */
package com.cydalin.stream.listener

import android.os.Looper

import com.cydalin.stream.StreamStatus

/**
 * Forwards stream callbacks to every registered listener, always delivering them on the main thread.
 */
open class StreamListenerWrapper : ListenerWrapper<StreamListener>(), StreamListener {
    override fun onStatusChange(oldStatus: StreamStatus, newStatus: StreamStatus) {
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            for (listener in listeners) {
                listener.onStatusChange(oldStatus, newStatus)
            }
        } else {
            handler.post {
                for (listener in listeners) {
                    listener.onStatusChange(oldStatus, newStatus)
                }
            }
        }
    }

    override fun onStreamLimit(battery: Boolean, limitTime: Int, countDown: Int, handler: LimitHandler, first: Boolean, index: Int) {
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            for (listener in listeners) {
                listener.onStreamLimit(battery, limitTime, countDown, handler, first, index)
            }
        } else {
            // The parameter named handler shadows the inherited field, so this. is needed to post
            // through the field; inside the lambda the bare handler is the LimitHandler argument
            // that is passed on to listeners.
            this.handler.post {
                for (listener in listeners) {
                    listener.onStreamLimit(battery, limitTime, countDown, handler, first, index)
                }
            }
        }
    }

    override fun onStreamLimitReset(index: Int) {
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            for (listener in listeners) {
                listener.onStreamLimitReset(index)
            }
        } else {
            handler.post {
                for (listener in listeners) {
                    listener.onStreamLimitReset(index)
                }
            }
        }
    }
}

/*
 * Sends each fisheye callback to every entry in the inherited listeners that is a FecListener; the
 * safe cast skips any other entry, and the loop runs at once when the caller is already on the
 * main thread.
 */
package com.cydalin.stream.listener.function

import android.os.Looper

open class FecListenerWrapper : FuncListenerWrapper(), FecListener {
    override fun onOpenFec(fecCorrectType: Int, fecPlaceType: Int) {
        if (Looper.getMainLooper().thread === Thread.currentThread()) {
            for (it in listeners) (it as? FecListener)?.onOpenFec(fecCorrectType, fecPlaceType)
        } else {
            // Off the main thread, the same loop is posted to the inherited handler, and the
            // lambda captures the arguments so they reach listeners unchanged.
            handler.post {
                for (it in listeners) (it as? FecListener)?.onOpenFec(fecCorrectType, fecPlaceType)
            }
        }
    }

    override fun onFecScale(index: Int, scale: Float) {
        if (Looper.getMainLooper().thread === Thread.currentThread()) {
            for (it in listeners) (it as? FecListener)?.onFecScale(index, scale)
        } else {
            handler.post {
                for (it in listeners) (it as? FecListener)?.onFecScale(index, scale)
            }
        }
    }
}

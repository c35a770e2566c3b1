/*
 * Fans each download-progress report out to the registered listeners that implement
 * CloudDownloadListener and skips the rest; off the main thread, delivery is posted through
 * handler.
 */
package com.cydalin.stream.listener

import android.os.Looper

open class CloudDownloadListenerWrapper : StreamListenerWrapper(), CloudDownloadListener {
    override fun onDownloadProgress(downloadSize: Long) {
        // Comparing thread identity decides whether listeners are called synchronously inside this
        // call or later, from the posted task.
        if (Looper.getMainLooper().thread === Thread.currentThread()) {
            listeners.forEach { l ->
                (l as? CloudDownloadListener)?.onDownloadProgress(downloadSize)
            }
        } else {
            handler.post {
                listeners.forEach { l ->
                    (l as? CloudDownloadListener)?.onDownloadProgress(downloadSize)
                }
            }
        }
    }
}

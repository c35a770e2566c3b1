/*
 * Fans out playback events to the registered stream listeners that also implement PlayListener, on
 * top of the stream events inherited from StreamListenerWrapper. Every override has the same
 * shape. On the main looper's thread it loops over the inherited listeners collection at once.
 * From any other thread it posts one runnable through the inherited handler, and that runnable
 * does the same loop later. Listeners that are only StreamListener are skipped by a safe cast, so
 * one registration list serves both kinds.
 */
package com.cydalin.stream.listener

import android.os.Looper

/**
 * Forwards play callbacks to every registered listener that is a [PlayListener],
 * always delivering them on the main thread.
 */
open class PlayListenerWrapper : StreamListenerWrapper(), PlayListener {
    override fun onCloudIFrameChange() {
        // Comparing the main looper's thread with the current thread decides between synchronous
        // and deferred delivery; on the main thread every listener has returned before this method
        // does.
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            // The safe cast yields null for listeners that are only StreamListener, so they are
            // skipped; an empty list, or one with no PlayListener in it, makes the call do
            // nothing.
            for (listener in listeners) {
                (listener as? PlayListener)?.onCloudIFrameChange()
            }
        } else {
            // The loop runs inside the posted runnable, so the listeners collection is read when
            // the runnable executes, not when it is posted; listeners added or removed in between
            // are included or missed accordingly.
            handler.post {
                for (listener in listeners) {
                    (listener as? PlayListener)?.onCloudIFrameChange()
                }
            }
        }
    }

    override fun onPlayAdditionalInfo(info: PlayAdditionalInfo) {
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            for (listener in listeners) {
                (listener as? PlayListener)?.onPlayAdditionalInfo(info)
            }
        } else {
            handler.post {
                for (listener in listeners) {
                    (listener as? PlayListener)?.onPlayAdditionalInfo(info)
                }
            }
        }
    }

    override fun onPlayDelay(delayTime: Float) {
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            for (listener in listeners) {
                (listener as? PlayListener)?.onPlayDelay(delayTime)
            }
        } else {
            handler.post {
                for (listener in listeners) {
                    (listener as? PlayListener)?.onPlayDelay(delayTime)
                }
            }
        }
    }

    override fun onPlayDisplay(data: ByteArray, width: Int, height: Int) {
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            for (listener in listeners) {
                (listener as? PlayListener)?.onPlayDisplay(data, width, height)
            }
        } else {
            // The same data array reference goes to every listener and is not copied here; in this
            // branch it is read only when the runnable runs, so listeners see its contents at that
            // moment.
            handler.post {
                for (listener in listeners) {
                    (listener as? PlayListener)?.onPlayDisplay(data, width, height)
                }
            }
        }
    }

    override fun onStreamFetchTypeChange(streamFetchType: Int) {
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            for (listener in listeners) {
                (listener as? PlayListener)?.onStreamFetchTypeChange(streamFetchType)
            }
        } else {
            handler.post {
                for (listener in listeners) {
                    (listener as? PlayListener)?.onStreamFetchTypeChange(streamFetchType)
                }
            }
        }
    }

    override fun onVideoSizeChange(width: Int, height: Int) {
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            for (listener in listeners) {
                (listener as? PlayListener)?.onVideoSizeChange(width, height)
            }
        } else {
            handler.post {
                for (listener in listeners) {
                    (listener as? PlayListener)?.onVideoSizeChange(width, height)
                }
            }
        }
    }

    override fun onZoomScale(regionNum: Int, scale: Float) {
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            for (listener in listeners) {
                (listener as? PlayListener)?.onZoomScale(regionNum, scale)
            }
        } else {
            handler.post {
                for (listener in listeners) {
                    (listener as? PlayListener)?.onZoomScale(regionNum, scale)
                }
            }
        }
    }

    override fun onCaptureOnStop(filePath: String) {
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            for (listener in listeners) {
                (listener as? PlayListener)?.onCaptureOnStop(filePath)
            }
        } else {
            handler.post {
                for (listener in listeners) {
                    (listener as? PlayListener)?.onCaptureOnStop(filePath)
                }
            }
        }
    }

    override fun onRecordStop() {
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            for (listener in listeners) {
                (listener as? PlayListener)?.onRecordStop()
            }
        } else {
            handler.post {
                for (listener in listeners) {
                    (listener as? PlayListener)?.onRecordStop()
                }
            }
        }
    }

    /**
     * psFilePath and mp4FilePath may be null and are forwarded unchanged, while picturePath is
     * non-null by the signature.
     */
    override fun onRecordComplete(psFilePath: String?, mp4FilePath: String?, picturePath: String) {
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            for (listener in listeners) {
                (listener as? PlayListener)?.onRecordComplete(psFilePath, mp4FilePath, picturePath)
            }
        } else {
            handler.post {
                for (listener in listeners) {
                    (listener as? PlayListener)?.onRecordComplete(psFilePath, mp4FilePath, picturePath)
                }
            }
        }
    }

    override fun onSeekStart(seekTime: Long) {
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            for (listener in listeners) {
                (listener as? PlayListener)?.onSeekStart(seekTime)
            }
        } else {
            handler.post {
                for (listener in listeners) {
                    (listener as? PlayListener)?.onSeekStart(seekTime)
                }
            }
        }
    }

    /**
     * If onSeekStart is called from another thread and this method from the main thread, listeners
     * can see the stop before the start, because only the start is deferred.
     */
    override fun onSeekStop(result: Int) {
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            for (listener in listeners) {
                (listener as? PlayListener)?.onSeekStop(result)
            }
        } else {
            handler.post {
                for (listener in listeners) {
                    (listener as? PlayListener)?.onSeekStop(result)
                }
            }
        }
    }
}

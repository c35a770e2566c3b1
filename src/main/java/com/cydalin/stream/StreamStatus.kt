/*
 * Models the stream lifecycle as a sealed set of states: Stop with an end cause, Load with a timed
 * progress ticker, Pause with resume data, and Doing and Release as stateless singletons. Load's
 * progress is estimated from elapsed time, not from real loading. Its listeners get a value once a
 * second until end() is called.
 */
package com.cydalin.stream

import android.os.SystemClock
import com.cydalin.param.model.PlaybackFile
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

sealed class StreamStatus {
    class Stop(private val cause: Int = 0, private val subCause: Int = 0) : StreamStatus() {
        // cause -1 means the stream ended normally, positive values are errors
        val byComplete: Boolean = cause == -1
        val byError: Boolean = cause > 0
        /**
         * Throws unless cause is positive, so check byError first; both normal completion (-1) and
         * the default 0 throw.
         */
        val errorCode: Int
            get() {
                if (byError) {
                    return cause
                }
                throw IllegalStateException("stop is not by error")
            }
        val subErrorCode: Int
            get() {
                if (byError) {
                    return subCause
                }
                throw IllegalStateException("stop is not by error")
            }
    }

    class Load : StreamStatus() {
        private val startTime: Long = SystemClock.elapsedRealtime()
        private var end: Boolean = false
        private val progressListeners = CopyOnWriteArrayList<(Int) -> Unit>()
        private var progressJob: Job? = null
        fun addProgressListener(listener: (Int) -> Unit) {
            progressListeners.add(listener)
            // The ticker starts only with the first listener and never after end(); later
            // listeners join the same running job.
            if (!end && progressJob == null) {
                progressJob = GlobalScope.launch(Dispatchers.Main) {
                    while (!end) {
                        val duration: Long = SystemClock.elapsedRealtime() - startTime
                        // The curve rises quickly at first and then slows, and it is capped so it
                        // never shows 100. For example, 3.75 s gives sqrt(0.25)*100 = 50, and at
                        // 15 s sqrt(1)*100 = 100 is capped to 99.
                        val progress = (sqrt(duration / (15 * 1000f)) * 100).toInt().coerceAtMost(99)
                        progressListeners.forEach { it(progress) }
                        delay(1000)
                    }
                }
            }
        }

        /**
         * Without this the GlobalScope loop keeps ticking every second. Setting end also stops a
         * later addProgressListener from starting a new job.
         */
        internal fun end() {
            end = true
            progressListeners.clear()
            progressJob?.cancel()
        }
    }

    object Doing : StreamStatus()

    class Pause : StreamStatus() {
        internal var resumeTime: Long = 0
        internal var playbackFile: PlaybackFile? = null
    }

    object Release : StreamStatus()
}

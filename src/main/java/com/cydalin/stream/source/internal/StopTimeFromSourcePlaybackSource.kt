/*
 * Gives playback sources a start time that is always 0 and a stop time that only code in this
 * module can change; each change reaches onStopTimeSet.
 */
package com.cydalin.stream.source.internal

import android.os.Handler
import android.os.Looper

/**
 * 回放码流数据源，停止时间由数据源设置，变化后在主线程异步通知 onStopTimeSet
 */
abstract class StopTimeFromSourcePlaybackSource : PlaybackSource {

    private val handler = Handler(Looper.getMainLooper())

    final override var startTime = 0L
        private set
    override var stopTime = 0L
        internal set(value) {
            // Setting the same value again does nothing, and the posted lambda captures the new
            // value, so each callback sees the value that caused it.
            if (field != value) {
                field = value
                onStopTimeSet?.apply { handler.post { invoke(value) } }
            }
        }

    var onStopTimeSet: ((Long) -> Unit)? = null
}

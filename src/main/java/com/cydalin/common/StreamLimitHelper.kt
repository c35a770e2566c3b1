/*
 * Runs a per-device playback limit: after a delay it starts a once-per-second countdown on the
 * main looper, reports it to every attached StreamCore's listener, and stops those cores when time
 * runs out. startLimit finds or creates a StreamLimit for the core's key and adds the core. The
 * StreamLimit schedules MSG_STREAM_LIMIT after limitDisplayTime, which then becomes repeated
 * MSG_STREAM_LIMIT_COUNT_DOWN ticks. Listeners get a LimitHandler to stop or continue playback.
 * removeLimit detaches a core, cancels pending messages once none remain, and drops the map entry.
 */
package com.cydalin.common

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import com.cydalin.stream.core.StreamCore
import com.cydalin.stream.listener.LimitHandler
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.max
import kotlin.math.round

object StreamLimitHelper {
    /**
     * Holds the cores that share one limit and a handler on the main looper; info is fixed when
     * the entry is created.
     */
    private class StreamLimit(
        val deviceSerial: String,
        val channelNo: Int,
        val info: StreamLimitInfo
    ) {
        val streamCores = CopyOnWriteArrayList<StreamCore>()
        private val handler = StreamLimitHandler(Looper.getMainLooper())
        var limitHandler: LimitHandler? = null
        /**
         * Set true when the first tick is handled and false on expiry, stopPlay or removeLimit;
         * continuePlay reads it to choose between restarting the timer and restarting playback.
         */
        var countingDown = false

        private fun startLimit(reset: Boolean) {
            // A pending or running limit is kept when reset is false; when reset is true it is
            // cancelled first, so the delay starts again from zero.
            if (handler.hasMessages(MSG_STREAM_LIMIT) || handler.hasMessages(
                    MSG_STREAM_LIMIT_COUNT_DOWN)) {
                if (!reset) return
                removeLimit()
            }

            LogHelper.d(LOG_TAG) { "startLimit $deviceSerial $channelNo info=$info" }

            val msg = handler.obtainMessage(MSG_STREAM_LIMIT)
            msg.data.putBoolean(STREAM_LIMIT_KEY_BATTERY, info.isBattery)
            msg.data.putInt(STREAM_LIMIT_KEY_LIMIT_TIME, info.limitTime)
            msg.data.putInt(STREAM_LIMIT_KEY_COUNT_DOWN_TIME, info.countDownTime)

            // The bundle set above travels into every countdown tick, because Message.obtain(msg)
            // copies the data of the message it is given.
            handler.sendMessageDelayed(msg, info.limitDisplayTime);
        }

        private fun removeLimit() {
            LogHelper.d(LOG_TAG) { "removeLimit $deviceSerial $channelNo info=$info" }

            countingDown = false
            // A pending countdown message means listeners have already seen onStreamLimit, so only
            // then are they told the limit was reset.
            if (handler.hasMessages(MSG_STREAM_LIMIT_COUNT_DOWN)) {
                streamCores.forEachIndexed { index, streamCore ->
                    streamCore.listenerWrapper.onStreamLimitReset(index)
                }
            }
            handler.removeMessages(MSG_STREAM_LIMIT_COUNT_DOWN);
            handler.removeMessages(MSG_STREAM_LIMIT);
        }

        fun addStreamCore(streamCore: StreamCore) {
            synchronized(this) {
                // Re-adding the front core only makes sure a limit is scheduled. Any other core is
                // moved to index 0 and restarts the timer, so the newest core gets index 0 in
                // callbacks.
                if (streamCores.getOrNull(0) == streamCore) {
                    startLimit(false)
                } else {
                    if (streamCores.getOrNull(0) != null) {
                        streamCores.remove(streamCore)
                    }
                    streamCores.add(0, streamCore)
                    startLimit(true)
                }
            }
        }

        fun removeStreamCore(streamCore: StreamCore) {
            synchronized(this) {
                if (streamCores.remove(streamCore)) {
                    // The timer keeps running until the last core leaves.
                    if (isEmpty()) {
                        removeLimit()
                    }
                }
            }
        }

        fun isEmpty(): Boolean {
            return streamCores.isEmpty();
        }

        private inner class StreamLimitHandler(looper: Looper) : Handler(looper) {
            override fun handleMessage(msg: android.os.Message) {
                when (msg.what) {
                    MSG_STREAM_LIMIT -> {
                        // arg1 = 1 marks the first tick, and obj holds the countdown start time
                        // from elapsedRealtime.
                        val countDownMsg = Message.obtain(msg)
                        countDownMsg.what = MSG_STREAM_LIMIT_COUNT_DOWN
                        countDownMsg.arg1 = 1
                        countDownMsg.obj = SystemClock.elapsedRealtime()
                        sendMessage(countDownMsg)
                        countingDown = true
                        // Built fresh at each countdown start, holding the cores attached at that
                        // moment.
                        limitHandler = LimitHandlerImpl(streamCores)
                    }
                    MSG_STREAM_LIMIT_COUNT_DOWN -> {
                        val countDownTime =
                            msg.data.getInt(STREAM_LIMIT_KEY_COUNT_DOWN_TIME) * 1000L;
                        // Remaining ms is the countdown length minus the time since the first
                        // tick. For example, countDownTime 10 with 3.4 s elapsed gives 6600 ms,
                        // shown as round(6.6) = 7 seconds.
                        val remainTime =
                            countDownTime - (SystemClock.elapsedRealtime() - (msg.obj as Long));
                        val remainCountDownTime = max(0L, remainTime)

                        LogHelper.d(LOG_TAG) { "onStreamLimit $deviceSerial $channelNo remainCountDownTime=$remainCountDownTime" }

                        streamCores.forEachIndexed { index, streamCore ->
                            LogHelper.d(LOG_TAG) { "listen onStreamLimit $deviceSerial $channelNo index=$index" }

                            streamCore.listenerWrapper.onStreamLimit(
                                msg.data.getBoolean(STREAM_LIMIT_KEY_BATTERY),
                                msg.data.getInt(STREAM_LIMIT_KEY_LIMIT_TIME),
                                round(remainCountDownTime / 1000.0F).toInt(),
                                limitHandler!!,
                                msg.arg1 == 1,
                                index
                            )
                        }

                        // Once the remaining time hits zero, all cores are stopped and no further
                        // tick is sent.
                        if (remainCountDownTime <= 0) {
                            streamCores.forEach { it.stop() }
                            countingDown = false
                            return
                        }

                        // 1 second
                        val nextMsg = Message.obtain(msg)
                        // The copied tick keeps the original start time in obj, so late delivery
                        // does not add up over ticks; arg1 = 0 marks it as a repeat.
                        nextMsg.arg1 = 0
                        sendMessageDelayed(nextMsg, 1000);
                    }
                }
            }
        }

        inner class LimitHandlerImpl(streamCores: List<StreamCore>) : LimitHandler {
            /**
             * A snapshot, so cores added or removed later are not affected by stop or continue.
             */
            private val streamCores = ArrayList(streamCores)

            override fun stopPlay() {
                streamCores.forEach { it.stop(0, 0, true) }
                this@StreamLimit.countingDown = false
            }

            /**
             * During a countdown this restarts the whole limit from limitDisplayTime, and the
             * listeners are told of the reset first; otherwise it restarts the snapshot's cores.
             */
            override fun continuePlay() {
                if (this@StreamLimit.countingDown) {
                    this@StreamLimit.startLimit(true)
                } else {
                    streamCores.forEach { it.start() }
                }
            }

        }
    }

    data class StreamLimitInfo(
        /**
         * 是否限制电量
         */
        val isBattery: Boolean,

        /**
         * 限制时长，显示文本使用
         */
        val limitTime: Int,

        /**
         * 限制倒计时时长，单位：秒
         */
        val countDownTime: Int,

        /**
         * 限制显示时长，单位：毫秒
         */
        val limitDisplayTime: Long,
    )

    private val streamLimitMap = HashMap<String, StreamLimit>()

    fun startLimit(streamCore: StreamCore, streamLimitInfo: StreamLimitInfo) {
        synchronized(this) {
            // IPC cores are keyed by serial alone; other cores, including those whose isIpc is
            // null, are keyed by "serial|channel".
            var key = if (streamCore.isIpc == true) {
                streamCore.deviceSerial
            } else {
                streamCore.deviceSerial + '|' + streamCore.channelNo
            }
            // An existing entry keeps the info it was created with, so streamLimitInfo is used
            // only when the key is new.
            var streamLimit = streamLimitMap[key]
            if (streamLimit == null) {
                streamLimit =
                    StreamLimit(streamCore.deviceSerial, streamCore.channelNo, streamLimitInfo)
                streamLimitMap[key] = streamLimit
            }

            streamLimit.addStreamCore(streamCore)
        }
    }

    fun removeLimit(streamCore: StreamCore) {
        synchronized(this) {
            var key = if (streamCore.isIpc == true) {
                streamCore.deviceSerial
            } else {
                streamCore.deviceSerial + '|' + streamCore.channelNo
            }
            var streamLimit = streamLimitMap[key]
            if (streamLimit != null) {
                streamLimit.removeStreamCore(streamCore)

                // Removing the empty entry lets the next startLimit for this key create it again
                // with fresh info.
                if (streamLimit.isEmpty()) {
                    streamLimitMap.remove(key)
                }
            }
        }
    }

    private const val LOG_TAG = "PlayerMW_Stream"
    private const val STREAM_LIMIT_KEY_BATTERY = "PLAY_LIMIT_KEY_BATTERY"
    private const val STREAM_LIMIT_KEY_LIMIT_TIME = "PLAY_LIMIT_KEY_LIMIT_TIME"
    private const val STREAM_LIMIT_KEY_COUNT_DOWN_TIME = "PLAY_LIMIT_KEY_COUNT_DOWN_TIME"
    private const val MSG_STREAM_LIMIT = 1
    private const val MSG_STREAM_LIMIT_COUNT_DOWN = 2
}

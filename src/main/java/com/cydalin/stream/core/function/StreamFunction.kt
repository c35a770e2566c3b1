/*
 * Base class for stream features built on the core engine. Each instance registers itself as a
 * listener on the core and holds a wrapper for its own function listeners.
 */
package com.cydalin.stream.core.function

import com.cydalin.stream.StreamStatus
import com.cydalin.stream.core.StreamCore
import com.cydalin.stream.listener.LimitHandler
import com.cydalin.stream.listener.StreamListener
import com.cydalin.stream.listener.function.FuncListenerWrapper
import com.cydalin.stream.source.internal.Source

/**
 *  功能：使用核心引擎实现各种特有功能
 *
 */
open class StreamFunction constructor(core: StreamCore, private val source: Source) :
    StreamListener {

    internal open val listenerWrapper = FuncListenerWrapper()


    init {
        // Registering in init means every subclass receives core events from construction on.
        core.listenerWrapper.addListener(this)
    }

    override fun onStatusChange(oldStatus: StreamStatus, newStatus: StreamStatus) {
        // Listeners are dropped only on Release; other status changes leave them registered.
        if (newStatus == StreamStatus.Release) {
            listenerWrapper.clearListener()
        }
    }

    override fun onStreamLimit(
        internal: Boolean,
        streamId: Int,
        errCode: Int,
        handler: LimitHandler,
        isPlaying: Boolean,
        cloudFlag: Int
    ) {
        super.onStreamLimit(internal, streamId, errCode, handler, isPlaying, cloudFlag)
    }

    override fun onStreamLimitReset(streamId: Int) {
        super<StreamListener>.onStreamLimitReset(streamId)
    }
}

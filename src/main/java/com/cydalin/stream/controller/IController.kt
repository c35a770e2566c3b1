/*
 * Common contract for stream controllers: a context, a read-only status, a single listener, and
 * lifecycle calls from start through release.
 */
package com.cydalin.stream.controller

import com.cydalin.stream.StreamStatus
import com.cydalin.stream.context.StreamContext
import com.cydalin.stream.listener.StreamListener

interface IController<T : StreamListener> {
    var streamContext: StreamContext?
    val status: StreamStatus

    var controllerListener: T?

    fun start()

    fun stop()

    fun release()

    fun resetStreamLimit()
}

/*
 * Base for stream controllers. It builds one StreamCore from the initializer and forwards start,
 * stop, release and limit reset to it, with stop marked as done by the user. The listener setter
 * keeps the core's listener wrapper in step by removing the old listener and adding the new one.
 * ExternalDependency bundles the context and listener so they can be detached and reattached
 * together.
 */
package com.cydalin.stream.controller

import com.cydalin.stream.StreamStatus
import com.cydalin.stream.context.StreamContext
import com.cydalin.stream.core.StreamCore
import com.cydalin.stream.listener.StreamListener
import java.util.concurrent.ExecutorService

abstract class Controller<T : StreamListener>(initializer: () -> StreamCore) :
    IController<T> {
    private val bCore = initializer()
    private var listener: T? = null
    internal open val core: StreamCore
        get() = bCore
    protected val executor: ExecutorService
        get() = core.playExecutor
    override var streamContext: StreamContext?
        get() = core.streamContext
        set(value) {
            core.streamContext = value
        }
    override val status: StreamStatus
        get() = bCore.status

    override var controllerListener: T?
        get() = listener
        set(value) {
            // Equal values are ignored, so assigning the same listener again does not add it
            // twice.
            if (listener != value) {
                listener?.let {
                    core.listenerWrapper.removeListener(it)
                }
                value?.let {
                    core.listenerWrapper.addListener(it)
                }
                listener = value
            }
        }

    override fun start() {
        core.start()
    }

    override fun stop() {
        core.stop(byUser = true)
    }

    override fun release() {
        core.release()
    }

    override fun resetStreamLimit() {
        core.resetStreamLimit()
    }

    open inner class ExternalDependency {
        var streamContext: StreamContext? = null
        var controllerListener: T? = null
    }

    internal open fun removeExternalDependency() {
        streamContext = null
        controllerListener = null
    }

    internal open fun setExternalDependency(dependency: ExternalDependency) {
        streamContext = dependency.streamContext
        controllerListener = dependency.controllerListener
        // After reattaching, the listener gets a status change from Stop(0) to the current status,
        // so it can catch up.
        controllerListener?.onStatusChange(
            StreamStatus.Stop(0),
            status
        )
    }
}

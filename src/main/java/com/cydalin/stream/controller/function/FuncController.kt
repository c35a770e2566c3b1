/*
 * Base for function controllers that keeps at most one internal and one external listener
 * registered with the stream function's listenerWrapper.
 */
package com.cydalin.stream.controller.function

import com.cydalin.stream.core.function.StreamFunction
import com.cydalin.stream.listener.function.FuncListener

abstract class FuncController<T : FuncListener>(private val function: StreamFunction) : IFuncController<T> {

    /* 内部使用的监听器 */
    internal var internalControllerListener: T? = null
        set(value) {
            // Setting the same listener again does nothing. Otherwise the old listener is removed
            // before the new one is added, so a replaced listener is unregistered.
            if (field != value) {
                field?.let { function.listenerWrapper.removeListener(it) }
                value?.let { function.listenerWrapper.addListener(it) }
                field = value
            }
        }

    override var controllerListener: T? = null
        set(value) {
            // Follows the same swap rule as internalControllerListener, but the two slots are
            // independent, so setting one never unregisters the other.
            if (field != value) {
                field?.let { function.listenerWrapper.removeListener(it) }
                value?.let { function.listenerWrapper.addListener(it) }
                field = value
            }
        }
}

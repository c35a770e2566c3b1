package com.cydalin.stream.listener.function

import com.cydalin.stream.listener.ListenerWrapper

/**
 * Holds the listeners of a stream function; subclasses forward each callback to them.
 */
open class FuncListenerWrapper : ListenerWrapper<FuncListener>(), FuncListener

package com.cydalin.stream.listener.function

/**
 * Marker for the listeners of a stream function (see FecListener).
 */
interface FuncListener

package com.cydalin.param.converter

/**
 * Turns a caller's own device or camera object into the param the library plays with.
 */
fun interface ParamConverter<S, T> {
    fun convert(source: S): T
}

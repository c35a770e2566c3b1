package com.cydalin.stream.source.internal

/**
 * 码流数据源的标识信息
 */
internal interface Source {

    /**
     * Nullable, so a source may have no device serial.
     */
    fun getDeviceSerial(): String?

    fun getChannelNo(): Int

    fun getStreamSource(): Int
}

/*
 * Implemented by stream sources; deviceSerial may be null.
 */
package com.cydalin.stream.source.internal

/**
 * 码流数据源的标识信息
 */
interface Source {

    val deviceSerial: String?

    val channelNo: Int

    val streamSource: Int
}

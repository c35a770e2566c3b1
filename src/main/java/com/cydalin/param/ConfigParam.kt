/*
 * Holds global player switches such as raw-stream saving, logging, debug and ECDH; only netSdkKey
 * has a default, NetSdkKey.Default, which implementers may override.
 */
package com.cydalin.param

interface ConfigParam {
    /**
     * 是否保存播放裸流
     */
    val saveRawPlayStream: Boolean

    /**
     * 是否保存对讲裸流
     */
    val saveRawTalkStream: Boolean

    /**
     * 是否打开Log
     */
    val log: Boolean

    /**
     * 是否打开xLog
     */
    val xlog: Boolean

    /**
     * 是否Debug模式
     */
    val debug: Boolean

    /**
     * 是否开启Ecdh
     */
    val ecdh: Boolean

    /**
     * 全局NetSDK的Key
     */
    val netSdkKey: NetSdkKey
        get() = NetSdkKey.Default
}

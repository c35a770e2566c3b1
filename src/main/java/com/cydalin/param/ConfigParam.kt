package com.cydalin.param

interface ConfigParam {
    /**
     * 是否保存播放裸流
     */
    fun getSaveRawPlayStream(): Boolean

    /**
     * 是否保存对讲裸流
     */
    fun getSaveRawTalkStream(): Boolean

    /**
     * 是否打开Log
     */
    fun getLog(): Boolean

    /**
     * 是否打开xLog
     */
    fun getXlog(): Boolean

    /**
     * 是否Debug模式
     */
    fun getDebug(): Boolean

    /**
     * 是否开启Ecdh
     */
    fun getEcdh(): Boolean

    /**
     * 全局NetSDK的Key
     */
    fun getNetSdkKey(): NetSdkKey {
        // Implementations that do not override this get Default, whose intValue is 0.
        return NetSdkKey.Default
    }
}

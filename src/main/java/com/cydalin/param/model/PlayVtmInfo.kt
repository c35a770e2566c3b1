/*
 * Mutable set of parameters passed to the middleware at initialization, holding an endpoint plus
 * an optional versioned public key.
 */
package com.cydalin.param.model

/**
 * @Description: 初始化的时候透传到mw库的参数
 */
open class PlayVtmInfo {
    var domain: String? = null
    var port = 0
    var time = 0L
    var isBackup = false
    /**
     * 强制取流类型
     */
    var forceStreamType = 0
    /**
     * 公钥
     */
    var publicKey : PublicKey? = null

    data class PublicKey (
        /** 版本号 */
        var version: Int,
        /** 公钥 */
        var key: String
    )
}

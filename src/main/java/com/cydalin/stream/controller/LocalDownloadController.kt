/*
 * Starts a local download stream on the LocalDownloadCore built from the source, passing the key
 * to the core first.
 */
package com.cydalin.stream.controller

import com.cydalin.stream.core.LocalDownloadCore
import com.cydalin.stream.listener.StreamListener
import com.cydalin.stream.source.LocalDownloadSource

/**
 * 下载控制器实现. 控制下载核心相关功能.
 */
class LocalDownloadController(val source: LocalDownloadSource): Controller<StreamListener>(
    initializer = { LocalDownloadCore(source) }
), ILocalDownloadController {
    override val core: LocalDownloadCore
        get() = super.core as LocalDownloadCore

    /**
     * 启动下载流.
     *
     * @param secretKey 密钥
     */
    override fun start(secretKey: String?) {
        // Stored before super.start() so the key is in place when starting; null is passed through
        // unchanged.
        core.secretKey = secretKey
        super.start()
    }
}

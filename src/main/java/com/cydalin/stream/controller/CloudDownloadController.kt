/*
 * Cloud download controller built around a CloudDownloadCore, which it exposes under that narrower
 * type.
 */
package com.cydalin.stream.controller

import com.cydalin.stream.core.CloudDownloadCore
import com.cydalin.stream.listener.CloudDownloadListener
import com.cydalin.stream.source.internal.CloudDownloadSource

class CloudDownloadController internal constructor(val source: CloudDownloadSource) :
    Controller<CloudDownloadListener>(
        { CloudDownloadCore(source) }
    ), ICloudDownloadController {
    override val core: CloudDownloadCore
        get() = super.core as CloudDownloadCore

    // Sets the key on the core before the shared start, so it is in place when the core starts.
    override fun start(secretKey: String?) {
        core.secretKey = secretKey
        super.start()
    }

}

/*
 * Cloud download controller contract that adds a start taking an optional key.
 */
package com.cydalin.stream.controller

import com.cydalin.stream.listener.CloudDownloadListener

interface ICloudDownloadController : IController<CloudDownloadListener> {
    fun start(secretKey: String? = null)
}

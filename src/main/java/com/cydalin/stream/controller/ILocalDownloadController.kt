/*
 * Local download controller contract that adds a start taking an optional key.
 */
package com.cydalin.stream.controller

import com.cydalin.stream.listener.StreamListener

interface ILocalDownloadController : IController<StreamListener> {
    fun start(secretKey: String? = null)
}

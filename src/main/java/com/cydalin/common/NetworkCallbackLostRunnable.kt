/*
 * Runnable that calls onNetworkChange on the NetworkHelper held by the given callback.
 */
package com.cydalin.common

private class NetworkCallbackLostRunnable(private val callback: NetworkHelper.NetworkCallback) : Runnable {
    override fun run() {
        this.callback.networkHelper.onNetworkChange()
    }
}

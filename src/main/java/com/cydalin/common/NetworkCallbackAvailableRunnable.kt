/*
 * Runnable that calls onNetworkChange on the NetworkHelper held by the given callback.
 */
package com.cydalin.common

private class NetworkCallbackAvailableRunnable(private val callback: NetworkHelper.NetworkCallback) : Runnable {
    override fun run() {
        this.callback.networkHelper.onNetworkChange()
    }
}

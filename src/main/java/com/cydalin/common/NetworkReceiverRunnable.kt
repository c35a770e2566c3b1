/*
 * Runnable that calls onNetworkChange on the NetworkHelper held by the given receiver.
 */
package com.cydalin.common

private class NetworkReceiverRunnable(private val receiver: NetworkHelper.NetworkReceiver) : Runnable {
    override fun run() {
        this.receiver.networkHelper.onNetworkChange()
    }
}

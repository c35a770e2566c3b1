package com.cydalin.common

private fun startReverseDirectOnNetworkChange() {
    // Restarts reverse-direct connections after the network changes.
    StreamClientManager.startReverseDirect()
}

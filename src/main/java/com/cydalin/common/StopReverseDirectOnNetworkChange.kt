package com.cydalin.common

private fun stopReverseDirectOnNetworkChange() {
    // Stops reverse-direct connections, the counterpart of the two start functions.
    StreamClientManager.stopReverseDirect()
}

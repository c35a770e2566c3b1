package com.cydalin.common

import com.cydalin.preconnect.Preconnect

private fun startAllPreconnectOnNetworkChange() {
    // Both arguments are passed to Preconnect unchanged.
    Preconnect.startAllPreconnect(7, 5)
}

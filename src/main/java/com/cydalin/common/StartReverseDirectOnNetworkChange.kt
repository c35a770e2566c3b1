/*
 * Delegates directly to StreamClientManager to start reverse direct handling.
 */
package com.cydalin.common

internal fun startReverseDirectOnNetworkChange() {
    StreamClientManager.startReverseDirect()
}

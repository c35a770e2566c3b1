/*
 * Delegates directly to StreamClientManager to start reverse direct handling.
 */
package com.cydalin.common

private fun startReverseDirectOnNetworkRestore() {
    StreamClientManager.startReverseDirect()
}

/*
 * Delegates directly to StreamClientManager to stop reverse direct handling.
 */
package com.cydalin.common

internal fun stopReverseDirectOnNetworkChange() {
    StreamClientManager.stopReverseDirect()
}

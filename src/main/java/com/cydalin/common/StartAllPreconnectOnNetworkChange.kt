/*
 * Starts all preconnects for the network scene. The retry flags are the change and failure bits
 * combined with a bitwise or.
 */
package com.cydalin.common

import com.cydalin.preconnect.Preconnect
import com.cydalin.preconnect.PreconnectConst

private fun startAllPreconnectOnNetworkChange() {
    Preconnect.startAllPreconnect(PreconnectConst.SCENE_NETWORK, PreconnectConst.RETRY_CHANGE or PreconnectConst.RETRY_FAILURE)
}

/*
 * Builds log text labelling the given network with an onLost NetworkCallback prefix.
 */
package com.cydalin.common

import android.net.Network

private class NetworkCallbackLostLog(private val network: Network) : Function0<String> {
    override fun invoke(): String {
        return "NetworkCallback onLost " + this.network
    }
}

/*
 * Lazily formats the nanoseconds elapsed since startTime, measured when invoked, plus the network.
 */
package com.cydalin.common

import android.net.Network

internal class ElapsedNetworkMessage(
    private val startTime: Long,
    private val network: Network?
) : () -> String {
    override fun invoke(): String {
        return "${System.nanoTime() - startTime} network:$network"
    }
}

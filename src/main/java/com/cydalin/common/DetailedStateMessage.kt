/*
 * Lazily builds a log text naming a network's detailed state, including a null one.
 */
package com.cydalin.common

import android.net.NetworkInfo.DetailedState

internal class DetailedStateMessage(
    private val detailedState: DetailedState?
) : () -> String {
    override fun invoke(): String {
        return "network detailedState $detailedState"
    }
}

/*
 * Lazily formats a network info through toString, so a null value prints as null.
 */
package com.cydalin.common

internal class NewNetworkInfoMessage(private val newNetworkInfo: NetworkInfo?) :
        () -> String {
    override fun invoke(): String {
        return newNetworkInfo.toString()
    }
}

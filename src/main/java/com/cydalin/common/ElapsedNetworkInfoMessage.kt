/*
 * Lazily formats the nanoseconds elapsed since startTime and the state held in a shared
 * network-info reference.
 */
package com.cydalin.common

import android.net.NetworkInfo as AndroidNetworkInfo
import kotlin.jvm.internal.Ref

internal class ElapsedNetworkInfoMessage(
    private val startTime: Long,
    private val networkInfo: Ref.ObjectRef<AndroidNetworkInfo?>
) : () -> String {
    override fun invoke(): String {
        // Reads element only when invoked, so any later assignment to the reference shows up.
        return "${System.nanoTime() - startTime} networkInfo:${networkInfo.element?.state ?: "null"}"
    }
}

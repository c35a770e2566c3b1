/*
 * Log text with the ip prefix; its output matches WifiIpLog and WifiIpRetryLog exactly.
 */
package com.cydalin.common

import kotlin.jvm.internal.Ref

private class WifiIpFallbackLog(private val result: Ref.ObjectRef<*>) : Function0<String> {
    override fun invoke(): String {
        return "wifiSsid ip " + this.result.element
    }
}

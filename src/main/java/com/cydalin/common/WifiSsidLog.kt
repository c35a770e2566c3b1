/*
 * Log text with the plain wifiSsid prefix, reading the shared reference's element at invocation.
 */
package com.cydalin.common

import kotlin.jvm.internal.Ref

private class WifiSsidLog(private val result: Ref.ObjectRef<*>) : Function0<String> {
    override fun invoke(): String {
        return "wifiSsid " + this.result.element
    }
}

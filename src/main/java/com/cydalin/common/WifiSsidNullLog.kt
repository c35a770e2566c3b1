/*
 * Log supplier that always returns the same fixed text.
 */
package com.cydalin.common

private object WifiSsidNullLog : Function0<String> {
    override fun invoke(): String {
        return "wifiSsid null"
    }
}

/*
 * Reads the SIM operator code as an integer and logs both the value and the time taken. It returns
 * 0 whenever no usable code is found.
 */
package com.cydalin.common

import android.telephony.TelephonyManager
import android.text.TextUtils

internal object MobileIspQuery : Function0<Int> {
    override fun invoke(): Int {
        var isp = 0
        val startTime: Long = System.nanoTime()
        val telephonyManager = NetworkHelper.getTelephonyManager()
        // Without a ready SIM the read is skipped, so neither log line is written and 0 is
        // returned.
        if (telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            try {
                val str: String = telephonyManager.getSimOperator() ?: ""
                // An empty or non-digit operator code gives 0; for example "46000" becomes 46000.
                isp = if (str.isNotEmpty() && TextUtils.isDigitsOnly(str)) str.toInt() else 0
                LogHelper.d("PlayerMW") { "isp $isp" }
            } finally {
                LogHelper.d("PlayerMW") { "mobileIsp cost " + (System.nanoTime() - startTime) }
            }
        }
        return isp
    }
}

package com.cydalin.common

import android.telephony.TelephonyManager
import android.text.TextUtils
import kotlin.jvm.internal.Ref

/**
 * Returns the SIM operator code as an Int, or 0 when the SIM is not ready or the code is unusable.
 */
internal object MobileIspQuery : Function0<Int> {
    override fun invoke(): Int {
        val ref = Ref.IntRef()
        ref.element = 0
        val startTime: Long = System.nanoTime()
        val telephonyManager = NetworkHelper.getTelephonyManager()
        // 5 == TelephonyManager.SIM_STATE_READY
        if (telephonyManager != null && telephonyManager.getSimState() == 5) {
            try {
                // Re-reads the property, so null is checked again instead of reusing the first
                // read.
                val telephonyManager2: TelephonyManager? = NetworkHelper.getTelephonyManager()
                val str: String = if (telephonyManager2 != null) {
                    val simOperator = telephonyManager2.getSimOperator()
                    simOperator ?: ""
                } else {
                    ""
                }
                // isDigitsOnly("") is true, so the length check keeps "".toInt() from throwing.
                ref.element = if (!(str.length == 0) && TextUtils.isDigitsOnly(str)) str.toInt() else 0
                LogHelper.d("PlayerMW") { "isp ${ref.element}" }
            } finally {
                // Runs in finally, so the cost is logged even if reading the operator throws.
                LogHelper.d("PlayerMW") { "mobileIsp cost " + (System.nanoTime() - startTime) }
            }
        }
        return ref.element
    }
}

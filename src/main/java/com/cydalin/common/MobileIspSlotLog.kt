/*
 * Log text showing the shared int reference's value as read when invoked.
 */
package com.cydalin.common

import kotlin.jvm.internal.Ref

private class MobileIspSlotLog(private val isp: Ref.IntRef) : Function0<String> {
    override fun invoke(): String {
        return "isp ${this.isp.element}"
    }
}

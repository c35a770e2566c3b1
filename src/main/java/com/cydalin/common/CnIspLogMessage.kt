/*
 * Builds a lazy debug message from a shared Pair reference, giving its first element as isp and
 * its second as location.
 */
package com.cydalin.common

import kotlin.jvm.internal.Ref

private class CnIspLogMessage(private val result: Ref.ObjectRef<*>) : Function0<String> {
    override fun invoke(): String {
        return "getCnIspByIp isp:" + (this.result.element as Pair<*, *>).first + " location:" + (this.result.element as Pair<*, *>).second
    }
}

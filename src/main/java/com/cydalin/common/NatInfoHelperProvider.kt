/*
 * Supplier that returns NatInfoHelper.instance whenever invoked, without constructing anything
 * itself.
 */
package com.cydalin.common

internal object NatInfoHelperProvider : Function0<NatInfoHelper> {
    override fun invoke(): NatInfoHelper {
        return NatInfoHelper.instance
    }
}

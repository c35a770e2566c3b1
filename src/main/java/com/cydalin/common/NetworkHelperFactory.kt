/*
 * Creates a new NetworkHelper on each call.
 */
package com.cydalin.common

internal object NetworkHelperFactory : Function0<NetworkHelper> {
    override fun invoke(): NetworkHelper {
        // The shared context is assigned from the global application first, so it is already set
        // when the constructor runs.
        NetworkHelper.context = GlobalHolder.application
        return NetworkHelper()
    }
}

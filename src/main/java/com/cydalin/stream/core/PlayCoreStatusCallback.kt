/*
 * Callback that, on a true result, tells the core's listeners that capture stopped and passes the
 * stored value; a false result is ignored.
 */
package com.cydalin.stream.core

import com.cydalin.error.NoException
import com.cydalin.stream.call.Callback

internal class PlayCoreStatusCallback(private val value: String, private val core: PlayCore) :
    Callback<Boolean, NoException>() {
    override fun onResult(result: Boolean) {
        if (result) {
            core.listenerWrapper.onCaptureOnStop(value)
        }
    }
}

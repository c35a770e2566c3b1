/*
 * Declares one worker-thread call that returns the system config, wrapped in ParamReturn.
 */
package com.cydalin.param

import androidx.annotation.WorkerThread
import com.cydalin.param.model.PlaySystemConfig

abstract class LocalRemoteParam {

    @WorkerThread
    abstract fun getSystemConfig(): ParamReturn<PlaySystemConfig?>
}

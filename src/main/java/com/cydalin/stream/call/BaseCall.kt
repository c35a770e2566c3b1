/*
 * Wraps a deferred computation in a call whose async and delay settings are stored on this same
 * instance and returned for chaining. Both execute forms sleep for the stored delay first, and an
 * interrupted sleep is ignored. The callback form runs through the stored executor if one was set,
 * otherwise on the caller's thread.
 */
package com.cydalin.stream.call

import androidx.annotation.CheckResult
import com.cydalin.error.PlayerException
import java.util.concurrent.Executor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class BaseCall<Result, Error : PlayerException>(private val impl: () -> Result) :
    Call<Result, Error> {
    private var executor: Executor? = null
    private var delayTime: Long = 0L
    /**
     * Only PlayerException is caught and passed to onError. With mainThread true, onResult and
     * onError are launched on Dispatchers.Main; otherwise they run on the working thread.
     */
    private fun executeInternal(callback: Callback<Result, Error>?) {
        if (delayTime > 0) {
            try {
                Thread.sleep(delayTime)
            } catch (e: InterruptedException) {
            }
        }
        try {
            callback?.onStart()
            val r = impl()
            callback?.let {
                if (it.mainThread) {
                    GlobalScope.launch(Dispatchers.Main) { it.onResult(r) }
                } else {
                    it.onResult(r)
                }
            }
        } catch (e: PlayerException) {
            callback?.let {
                if (it.mainThread) {
                    GlobalScope.launch(Dispatchers.Main) { it.onError(e as Error) }
                } else {
                    it.onError(e as Error)
                }
            }
        }
    }

    @CheckResult
    override fun async(executor: Executor): Call<Result, Error> {
        this.executor = executor
        return this
    }

    @CheckResult
    override fun delay(delayTime: Long): Call<Result, Error> {
        this.delayTime = delayTime
        return this
    }

    override fun execute(callback: Callback<Result, Error>?) {
        executor?.execute { executeInternal(callback) } ?: executeInternal(callback)
    }

    /**
     * Skips the callback path, so any exception from the work reaches the caller.
     */
    override fun execute(): Result {
        if (delayTime > 0) {
            try {
                Thread.sleep(delayTime)
            } catch (e: InterruptedException) {
            }
        }
        return impl()
    }
}

package com.cydalin.stream.call

import com.cydalin.error.PlayerException

/**
 *@DES 执行结果回调
 */
abstract class Callback<Result, Error : PlayerException> @JvmOverloads constructor(
    internal val mainThread: Boolean = true
) {
    /**
     * onStart 在执行线程回调，onResult/onError 在 mainThread 为 true 时切换到主线程回调
     */
    open fun onStart() {}
    /**
     * Posted to Dispatchers.Main by default, because mainThread defaults to true.
     */
    abstract fun onResult(result: Result)
    open fun onError(error: Error) {}
}

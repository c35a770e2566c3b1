package com.cydalin.stream.call

import androidx.annotation.CheckResult
import com.cydalin.error.PlayerException
import java.util.concurrent.Executor

/**
 *@DES 调用未来可能同步、异步不同执行方式集合
 */
interface Call<Result, Error : PlayerException> {
    /**
     * 异步执行
     */
    @CheckResult
    fun async(executor: Executor): Call<Result, Error>

    /**
     * 延时后开始执行
     * @param delayTime 延时时长
     */
    @CheckResult
    fun delay(delayTime: Long): Call<Result, Error>

    /**
     * 采用异步或同步方式执行，执行结果通过 callback 进行回调
     */
    fun execute(callback: Callback<Result, Error>?)

    /**
     * 在当前线程同步执行并返回结果，失败时抛出异常
     */
    fun execute(): Result
}

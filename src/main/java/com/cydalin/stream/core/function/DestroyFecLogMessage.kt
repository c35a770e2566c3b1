/*
 * Builds the destroy log text lazily, only when invoked.
 */
package com.cydalin.stream.core.function

/**
 * 日志用：延迟生成 "destroyFEC index=" + index。
 */
internal class DestroyFecLogMessage(private val index: Int) : () -> String {
    override fun invoke(): String = "destroyFEC index=$index"
}

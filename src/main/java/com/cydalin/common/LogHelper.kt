/*
 * Sends each log call to Android's Log, to the Mars xlog, or to both, depending on two switches
 * taken from GlobalHolder.configParam. The lambda overloads build the message only when at least
 * one switch is on, then pass it to the string overload.
 */
package com.cydalin.common

import android.util.Log

object LogHelper {

    /**
     * Read once when LogHelper is first initialized, and off when configParam is null then.
     * Setting configParam later does not change these switches.
     */
    private val log = GlobalHolder.configParam?.log ?: false
    private val xlog = GlobalHolder.configParam?.xlog ?: false

    @JvmStatic fun d(tag: String?, content: String?) {
        // Null or empty messages are dropped before reaching either sink.
        if (content.isNullOrEmpty()) return
        if (log) Log.d(tag, content)
        if (xlog) com.tencent.mars.xlog.Log.d(tag, content)
    }

    /**
     * The callback runs only if some sink is enabled, so message building costs nothing when
     * logging is off.
     */
    @JvmStatic fun d(tag: String?, callback: () -> String) {
        if (log || xlog) {
            d(tag, callback())
        }
    }

    @JvmStatic fun e(tag: String?, content: String?) {
        if (content.isNullOrEmpty()) return
        if (log) Log.e(tag, content)
        if (xlog) com.tencent.mars.xlog.Log.e(tag, content)
    }

    @JvmStatic fun e(tag: String?, callback: () -> String) {
        if (log || xlog) {
            e(tag, callback())
        }
    }

    @JvmStatic fun i(tag: String?, content: String?) {
        if (content.isNullOrEmpty()) return
        if (log )Log.i(tag, content)
        if (xlog) com.tencent.mars.xlog.Log.i(tag, content)
    }

    @JvmStatic fun i(tag: String?, callback: () -> String) {
        if (log || xlog) {
            i(tag, callback())
        }
    }

    @JvmStatic fun v(tag: String?, content: String?) {
        if (content.isNullOrEmpty()) return
        if (log) Log.v(tag, content)
        if (xlog) com.tencent.mars.xlog.Log.v(tag, content)
    }

    @JvmStatic fun v(tag: String?, callback: () -> String) {
        if (log || xlog) {
            v(tag, callback())
        }
    }

    @JvmStatic fun w(tag: String?, content: String?) {
        if (content.isNullOrEmpty()) return
        if (log) Log.w(tag, content)
        if (xlog) com.tencent.mars.xlog.Log.w(tag, content)
    }

    @JvmStatic fun w(tag: String?, callback: () -> String) {
        if (log || xlog) {
            w(tag, callback())
        }
    }

    /**
     * Works only when Android logging is on; with xlog alone it prints nothing. The throwable goes
     * to standard error instead of through Log.
     */
    @JvmStatic fun d(tag: String?, content: String?, t: Throwable?) {
        if (!log || content.isNullOrEmpty()) return
        d(tag, content)
        t?.printStackTrace()
    }

    @JvmStatic fun e(tag: String?, content: String?, t: Throwable?) {
        if (content.isNullOrEmpty()) return
        if (log) Log.e(tag, content, t)
        if (xlog) com.tencent.mars.xlog.Log.printErrStackTrace(tag, t, content)
    }

    /**
     * A null throwable is dropped. xlog receives only the localized message, not the stack trace.
     */
    @JvmStatic fun w(tag: String?, t: Throwable?) {
        if (t == null) return
        if (log) Log.w(tag, t)
        if (xlog) com.tencent.mars.xlog.Log.w(tag, t.localizedMessage)
    }

    @JvmStatic fun w(tag: String?, content: String?, t: Throwable?) {
        if (content.isNullOrEmpty()) return
        if (log) Log.w(tag, content, t)
        // xlog gets the message without the throwable.
        if (xlog) com.tencent.mars.xlog.Log.w(tag, content)
    }
}

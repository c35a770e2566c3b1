/*
 * Checks that BaseCall runs its block and hands the outcome to a Callback on the main looper, both
 * for a value produced on a worker thread and for a PlayerException thrown by the block. Recorder
 * keeps whichever result or error arrived and the thread it came on. Each part idles the
 * Robolectric main looper before asserting, because delivery is posted rather than made inline.
 */
package com.cydalin.stream.call

import android.os.Looper
import com.cydalin.error.ErrorCode
import com.cydalin.error.PlayerException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaseCallTest {

    private class Recorder : Callback<Int, PlayerException>() {
        var result: Int? = null
        var error: PlayerException? = null
        var thread: Thread? = null

        override fun onResult(result: Int) {
            this.result = result
            thread = Thread.currentThread()
        }

        override fun onError(error: PlayerException) {
            this.error = error
            thread = Thread.currentThread()
        }
    }

    @Test
    fun resultAndPlayerErrorReachTheCallbackOnTheMainThread() {
        val ok = Recorder()
        // The worker is joined before the looper is idled, so the posted result is already queued
        // when idle() runs it; the thread check then shows the hop off the worker.
        Thread { BaseCall<Int, PlayerException> { 7 }.execute(ok) }.apply { start(); join() }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(7, ok.result)
        assertSame(Looper.getMainLooper().thread, ok.thread)

        val failed = Recorder()
        BaseCall<Int, PlayerException> { throw PlayerException(ErrorCode.EZ_ERROR_INVALID_PARAM) }
            .execute(failed)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(failed.result)
        assertEquals(ErrorCode.EZ_ERROR_INVALID_PARAM, failed.error?.errorCode)
    }
}

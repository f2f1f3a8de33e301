/*
 * Dispatcher that runs every coroutine block on one executor thread, so blocks execute one at a
 * time in submission order.
 */
package com.caltenix.ui.utils

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import java.util.concurrent.Executors

class SingleThreadDispatcher : CoroutineDispatcher() {

    private val executor = Executors.newSingleThreadExecutor()

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        executor.execute(block)
    }

    fun shutdown() {
        executor.shutdown()
    }

    /**
     * Returning true sends every resumption through the executor, even on its own thread.
     */
    override fun isDispatchNeeded(context: CoroutineContext): Boolean {
        return true
    }
}

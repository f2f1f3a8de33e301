/*
 * Runs a suspend action on a background dispatcher and reports its result, any exception, and
 * completion to callbacks on the main thread through a returned AsyncTask.
 */
package com.caltenix.ui.utils

import com.tortara.sdk.util.SdkLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * Shared IO view allowing at most 10 of these tasks to run at once.
 */
val imIODispatcher = Dispatchers.IO.limitedParallelism(10)

fun <T> CoroutineScope.newTask(
    context: CoroutineContext = imIODispatcher,
    action: suspend () -> T
): AsyncTask<T> {
    // Callbacks are read only when each stage finishes, so callers must set them before then.
    val task = AsyncTask<T>()
    launch {
        withContext(context) {
            try {
                val result = action()
                withContext(Dispatchers.Main) {
                    task.thenCallback?.invoke(result)
                }
            } catch (e: Exception) {
                SdkLog.e("task error:$e")
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    task.catchCallback?.invoke(e)
                }
            } finally {
                // Runs after either the success or error callback.
                withContext(Dispatchers.Main) {
                    task.finallyCallback?.invoke()
                }
            }
        }
    }
    return task

}

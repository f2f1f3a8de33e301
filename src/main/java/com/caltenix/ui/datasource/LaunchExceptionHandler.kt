/*
 * Coroutine context element, registered under a caller-supplied key, that handles uncaught
 * coroutine exceptions by printing the stack trace and nothing more.
 */
package com.caltenix.ui.datasource

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class LaunchExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
    }
}

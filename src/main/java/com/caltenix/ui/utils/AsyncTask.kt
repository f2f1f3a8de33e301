/*
 * Stores success, error and final callbacks through chained setters; each setter replaces any
 * earlier callback, and finally_ returns nothing, ending the chain.
 */
package com.caltenix.ui.utils

class AsyncTask<T> {
    internal var thenCallback: ((T) -> Unit)? = null
    internal var catchCallback: ((Exception) -> Unit)? = null
    internal var finallyCallback: (() -> Unit)? = null

    fun then(action: (T) -> Unit): AsyncTask<T> {
        this.thenCallback = action
        return this
    }

    fun catch_(action: (Exception) -> Unit): AsyncTask<T> {
        this.catchCallback = action
        return this
    }

    fun finally_(action: () -> Unit) {
        this.finallyCallback = action
    }
}

/*
 * Contract for a screen that page-level helpers use to reach its fragment manager, strings,
 * context and snackbars.
 */
package com.veltator.dc.base

import android.content.Context
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager
import com.google.android.material.snackbar.Snackbar

interface Page {
    fun getPageFragmentManager(): FragmentManager
    fun getString(@StringRes text: Int): String
    fun requireContext(): Context
    fun showSnack(msg: Int, action: ((Snackbar) -> Unit)? = null)
    fun showSnack(msg: CharSequence, action: ((Snackbar) -> Unit)? = null)
}

/*
 * Base activity implementing Page for plain activities. It applies status-bar dark mode on
 * creation, shows short Snackbars pinned to the top of the content view, and hands out the support
 * fragment manager.
 */
package com.veltator.dc.base

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager

import com.veltator.dc.utils.StatusBarUtils
import com.google.android.material.snackbar.Snackbar

open class BaseActivity : AppCompatActivity(), Page {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStateBarDarkMode(window)
    }

    override fun requireContext(): Context {
        return this
    }

    /**
     * 在顶部显示一个 Snackbar
     * @param msg The snackbar text
     * @param action modified the snackbar view
     */
    override fun showSnack(msg: CharSequence, action: ((Snackbar) -> Unit)?) {
        val snackbar = Snackbar.make(
            window.decorView.findViewById(android.R.id.content), msg,
            Snackbar.LENGTH_SHORT
        )
        // A Snackbar's layout params depend on its parent, so top gravity is set only for
        // coordinator or frame layouts; other parents keep the default bottom position.
        when (val layoutParams = snackbar.view.layoutParams) {
            is CoordinatorLayout.LayoutParams -> {
                layoutParams.gravity = Gravity.TOP
            }
            is FrameLayout.LayoutParams -> {
                layoutParams.gravity = Gravity.TOP
            }
        }
        // The caller's hook runs after gravity is set, so it can override placement or styling
        // before show.
        action?.invoke(snackbar)
        snackbar.show()
    }

    /**
     * 在顶部显示一个 Snackbar
     * @param msg The snackbar text
     * @param action modified the snackbar view
     */
    override fun showSnack(@StringRes msg: Int, action: ((Snackbar) -> Unit)?) {
        showSnack(getString(msg), action)
    }

    override fun getPageFragmentManager(): FragmentManager {
        return supportFragmentManager
    }
}

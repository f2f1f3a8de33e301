/*
 * Dialog styled as a bottom popup: onCreate inflates its layout, finds the bottom container and
 * the cover mask, and makes the window full-size and transparent with bottom gravity, after which
 * setMarginBottom sets a bottom margin on the mask.
 */
package com.caltenix.ui.plugin

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import com.caltenix.ui.R

class BottomPopupDialog(
    context: Context
) : Dialog(context, R.style.BottomPopupDialog) {
    private var container: FrameLayout? = null

    private var coverMask: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_bottom_popup)
        container = findViewById(R.id.bottomContainer)
        coverMask = findViewById(R.id.coverMask)

        window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            // The window draws the system bar backgrounds itself, here with a transparent
            // navigation bar.
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            navigationBarColor = Color.TRANSPARENT
        }
    }

    /**
     * Has no effect before onCreate has run, because coverMask is still null then; if the mask's
     * params lack margins, fresh match-parent margin params replace them.
     */
    fun setMarginBottom(marginBottom: Int) {
        coverMask?.let { view ->
            val params = view.layoutParams as? ViewGroup.MarginLayoutParams
                ?: ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            params.bottomMargin = marginBottom
            view.layoutParams = params
        }
    }
}

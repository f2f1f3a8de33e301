/*
 * Builds an unpin confirmation dialog in code: a rounded card with a bold title above a Cancel and
 * Confirm row, with no checkbox. Confirm calls onConfirm with no arguments and then dismisses;
 * Cancel only dismisses. The Confirm colours follow night mode as read in onCreate.
 * onAttachedToWindow later sets the window to 86% of the screen width with a transparent
 * background, so the card's own rounded drawable forms the visible shape.
 */
package com.caltenix.ui.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.caltenix.ui.R
import com.caltenix.ui.utils.FontWeight
import com.caltenix.ui.utils.SizeUtils
import com.caltenix.ui.utils.setFontWeight

class UnpinMsgDialog(
    context: Context,
    val onConfirm: () -> Unit
) : AlertDialog(context, R.style.IMAlertDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 1. 根布局
        val rootLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            // One dp value, converted once, pads every side of the card.
            val padding = SizeUtils.dp2Px(context, 24)
            setPadding(padding, padding, padding, padding)

            background = GradientDrawable().apply {
                setColor(ContextCompat.getColor(context, R.color.surface_surf_isleowhite))
                // The 12 dp corners only show because onAttachedToWindow clears the window
                // background.
                cornerRadius = SizeUtils.dp2Px(context, 12f)
            }
        }

        // 2. 标题: "Unpin this message?" (Bold)
        val title = TextView(context).apply {
            text = "Unpin this message?"
            textSize = 18f
            setTextColor(ContextCompat.getColor(context, R.color.content_con_main))
            // If the font fails to load, the trace is printed and the title keeps the default
            // typeface before setFontWeight runs.
            try {  typeface = ResourcesCompat.getFont(context, R.font.avertastdpe_regular)} catch (e: Exception) { e.printStackTrace() }
            this.setFontWeight(FontWeight.Bold)
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                bottomMargin = SizeUtils.dp2Px(context, 24) // 标题下方间距更大一点
            }
        }
        rootLayout.addView(title)

        // 3. 按钮区域 (无 Checkbox)
        val buttonLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            // The row has a fixed 44 dp height, and each button fills it through MATCH_PARENT.
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2Px(context, 44))
        }

        // Cancel 按钮 (灰色)
        val cancelBtn = TextView(context).apply {
            text = "Cancel"
            gravity = android.view.Gravity.CENTER
            textSize = 16f
            setTextColor(ContextCompat.getColor(context, R.color.content_con_main))
            try {  typeface = ResourcesCompat.getFont(context, R.font.avertastdpe_regular)} catch (e: Exception) { e.printStackTrace() }
            // Zero width plus weight 1 on both buttons gives them equal shares of the width left
            // after Cancel's 12 dp right margin.
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                weight = 1f
                rightMargin = SizeUtils.dp2Px(context, 12)
            }
            background = GradientDrawable().apply {
                // 22 dp is half the 44 dp row height, so the button ends are full semicircles.
                cornerRadius = SizeUtils.dp2Px(context, 22).toFloat()
                setColor(ContextCompat.getColor(context, R.color.surface_surf_isleongrey))
            }
            setOnClickListener { dismiss() }
        }
        buttonLayout.addView(cancelBtn)

        // Confirm 按钮 (黑色/白色 反色)
        val uiMode = context.resources.configuration.uiMode
        // Masking keeps only the night bits: night yes gives a white button with black text, while
        // night no or undefined gives a black button with white text.
        val isDark = (uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        val btnBgColor = if(isDark) Color.WHITE else Color.BLACK
        val btnTextColor = if(isDark) Color.BLACK else Color.WHITE

        val confirmBtn = TextView(context).apply {
            text = "Confirm"
            gravity = android.view.Gravity.CENTER
            textSize = 16f
            setTextColor(btnTextColor)
            try {  typeface = ResourcesCompat.getFont(context, R.font.avertastdpe_regular)} catch (e: Exception) { e.printStackTrace() }
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                weight = 1f
            }
            background = GradientDrawable().apply {
                cornerRadius = SizeUtils.dp2Px(context, 22).toFloat()
                setColor(btnBgColor)
            }
            // The callback runs before dismiss, so it fires while the dialog is still showing.
            setOnClickListener {
                onConfirm() // Unpin 不需要 checkbox 值
                dismiss()
            }
        }
        buttonLayout.addView(confirmBtn)

        rootLayout.addView(buttonLayout)

        setContentView(rootLayout)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        window?.let {
            val params = it.attributes
            val screenWidth = context.resources.displayMetrics.widthPixels
            // For a 720 px wide screen this is 619.2, which toInt truncates to 619 px.
            params.width = (screenWidth * 0.86f).toInt()
            it.attributes = params
            // The transparent window background leaves only the rounded card visible.
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
}

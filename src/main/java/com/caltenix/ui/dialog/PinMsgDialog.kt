/*
 * Builds a pin confirmation dialog entirely in code: a rounded vertical card holding a bold title,
 * a notify checkbox and a row with Cancel and Confirm. Confirm hands the checkbox state to
 * onConfirm and then dismisses; Cancel only dismisses, so onConfirm is not called. Confirm's
 * colours are inverted by night mode, which is read once when onCreate runs. onAttachedToWindow
 * sets the window to 86% of the screen width and clears the window background so the card's
 * rounded corners show.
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
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.caltenix.ui.R
import com.caltenix.ui.utils.FontWeight
import com.caltenix.ui.utils.SizeUtils
import com.caltenix.ui.utils.setFontWeight

class PinMsgDialog(
    context: Context,
    val onConfirm: (Boolean) -> Unit // true = notify
) : AlertDialog(context, R.style.IMAlertDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // ★★★ Kotlin 代码布局 (无 XML) ★★★
        // 1. 根布局
        val rootLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            // The same dp value pads all four sides of the card.
            val padding = SizeUtils.dp2Px(context, 24)
            setPadding(padding, padding, padding, padding)

            // This drawable is the visible card, and it only looks rounded because
            // onAttachedToWindow makes the window background transparent.
            background = GradientDrawable().apply {
                setColor(ContextCompat.getColor(context, R.color.surface_surf_isleowhite))
                cornerRadius = SizeUtils.dp2Px(context, 12f)
            }
        }

        // 2. 标题
        val title = TextView(context).apply {
            text = "Pin this message in the group?"
            textSize = 18f
            setTextColor(ContextCompat.getColor(context, R.color.content_con_main))
            // A failed font load only prints the trace; the text keeps the default typeface and
            // setFontWeight still runs.
            try { typeface = ResourcesCompat.getFont(context, R.font.avertastdpe_regular) } catch (e: Exception) { e.printStackTrace() }
            this.setFontWeight(FontWeight.Bold)

            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                bottomMargin = SizeUtils.dp2Px(context, 16)
            }
        }
        rootLayout.addView(title)

        // 3. Checkbox
        val checkbox = CheckBox(context).apply {
            // A new CheckBox starts unchecked, so Confirm passes false unless the user ticks it.
            text = "Notify all members"
            textSize = 14f
            setTextColor(ContextCompat.getColor(context, R.color.content_con_main))
            try { typeface = ResourcesCompat.getFont(context, R.font.avertastdpe_regular) } catch (e: Exception) { e.printStackTrace() }
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                bottomMargin = SizeUtils.dp2Px(context, 24)
            }
        }
        rootLayout.addView(checkbox)

        // 4. 按钮区域
        val buttonLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            // The row has a fixed 44 dp height, and both buttons fill it through MATCH_PARENT.
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2Px(context, 44))
        }

        // Cancel 按钮
        val cancelBtn = TextView(context).apply {
            text = "Cancel"
            gravity = android.view.Gravity.CENTER
            textSize = 16f
            setTextColor(ContextCompat.getColor(context, R.color.content_con_main))
            try { typeface = ResourcesCompat.getFont(context, R.font.avertastdpe_regular) } catch (e: Exception) { e.printStackTrace() }
            // Width 0 with weight 1 on both buttons splits the row's remaining width equally after
            // the 12 dp gap.
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                weight = 1f
                rightMargin = SizeUtils.dp2Px(context, 12)
            }
            background = GradientDrawable().apply {
                // A radius of 22 dp is half the 44 dp row height, which gives each button fully
                // rounded ends.
                cornerRadius = SizeUtils.dp2Px(context, 22).toFloat()
                setColor(ContextCompat.getColor(context, R.color.surface_surf_isleongrey))
            }
            setOnClickListener { dismiss() }
        }
        buttonLayout.addView(cancelBtn)

        // Confirm 按钮 (黑色/白色 反色)
        // 获取暗色模式颜色
        val uiMode = context.resources.configuration.uiMode
        // Only the night bits of uiMode are compared. A night-mode configuration gives a white
        // button with black text, and any other value, including undefined, gives a black button
        // with white text.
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
            setOnClickListener {
                // isChecked is read at click time, so it reflects the user's last tick; the
                // callback runs before dismiss.
                onConfirm(checkbox.isChecked)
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
            params.width = (screenWidth * 0.86f).toInt()
            it.attributes = params
            // Without a transparent window background, the window's own background would be drawn
            // behind the card's rounded corners.
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
}

/*
 * Confirms deleting a message: onCreate inflates the layout and wires the buttons, and Delete
 * passes the checkbox state to onDeleteAction before closing. onAttachedToWindow then sizes the
 * window to 86% of the screen width. In lucky box mode the checkbox is hidden and cleared, so the
 * callback gets false.
 */
package com.caltenix.ui.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.caltenix.ui.R
import com.caltenix.ui.databinding.ImSdkDialogDeleteMsgBinding

class DeleteMsgDialog(
    context: Context,
    val receiverName: String,
    val isLuckyBox: Boolean,
    // 删除回调，只需要告诉外面是否同时删除对方的消息
    val onDeleteAction: (deleteForBoth: Boolean) -> Unit
) : AlertDialog(context, R.style.IMAlertDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = ImSdkDialogDeleteMsgBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // If the font cannot be loaded, the stack trace is printed and the views keep their
        // default typeface.
        try {
            val fontRegular = ResourcesCompat.getFont(context, R.font.avertastdpe_regular)
            binding.tvTitle.typeface = fontRegular
            binding.tvBody.typeface = fontRegular
            binding.checkbox.typeface = fontRegular
            binding.btnCancel.typeface = fontRegular
            binding.btnDelete.typeface = fontRegular
        } catch (e: Exception) { e.printStackTrace() }

        binding.checkbox.text = context.getString(R.string.dialog_del_msg_checkbox, receiverName)

        // 红包模式逻辑
        if (isLuckyBox) {
            binding.checkbox.visibility = View.GONE
            // Clearing the box matters because Delete reads isChecked whether or not the box is
            // visible.
            binding.checkbox.isChecked = false
            binding.tvBody.text = context.getString(R.string.dialog_only_you)
        } else {
            binding.checkbox.visibility = View.VISIBLE
        }

        binding.btnDelete.setOnClickListener {
            // ★ 回调
            onDeleteAction(binding.checkbox.isChecked)
            dismiss()
        }
        binding.btnCancel.setOnClickListener { dismiss() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        window?.let {
            val params = it.attributes
            val screenWidth = context.resources.displayMetrics.widthPixels
            // toInt truncates: a 1080 px wide screen gives 928.8, so 928 px. The height is not
            // changed here.
            params.width = (screenWidth * 0.86f).toInt()
            it.attributes = params
        }
    }
}

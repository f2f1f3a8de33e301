/*
 * Inflates the default message body layout into this ConstraintLayout as soon as it is
 * constructed, so the generated views become its children.
 */
package com.caltenix.ui.widgets.msgs.custom_msgs

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.caltenix.ui.databinding.ImSdkMsgBodyDefaultBinding

/**
 * 默认消息View
 *
 */
class DefaultMsgView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {

    private val binding = ImSdkMsgBodyDefaultBinding.inflate(LayoutInflater.from(context), this)

    fun bind(content: String) {
    }
}

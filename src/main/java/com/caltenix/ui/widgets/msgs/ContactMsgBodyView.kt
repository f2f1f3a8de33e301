/*
 * Renders a contact card from a ContactMessage: an inflated layout showing a circle-cropped
 * avatar, the name, a fixed logo and the numeric user model id as the description. Each
 * constructor inflates the same layout and sets a minimum width of 60% of the screen width, for
 * example 648px on a display 1080px wide.
 */
package com.caltenix.ui.widgets.msgs

import android.content.Context
import android.util.AttributeSet
import com.bumptech.glide.request.RequestOptions
import com.tortara.sdk.bean.msg.ContactMessage
import com.caltenix.ui.R
import com.caltenix.ui.bean.msg.Msg
import com.caltenix.ui.databinding.ImSdkMsgBodyContactBinding
import com.caltenix.ui.utils.ImageUtils

class ContactMsgBodyView : IMMessageView{

    private val binding : ImSdkMsgBodyContactBinding

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.im_sdk_msg_body_contact, this)
        binding = ImSdkMsgBodyContactBinding.bind(this)
        minWidth = (0.6 * context.resources.displayMetrics.widthPixels).toInt()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.im_sdk_msg_body_contact, this)
        binding = ImSdkMsgBodyContactBinding.bind(this)
        minWidth = (0.6 * context.resources.displayMetrics.widthPixels).toInt()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflate(context, R.layout.im_sdk_msg_body_contact, this)
        binding = ImSdkMsgBodyContactBinding.bind(this)
        minWidth = (0.6 * context.resources.displayMetrics.widthPixels).toInt()
    }

    override fun setupMsg(msg: Msg, showProfile: Boolean, isGroup: Boolean) {
        // Throws ClassCastException unless the message payload is a ContactMessage; showProfile
        // and isGroup are not used.
        val contact = msg.message.msg as ContactMessage
        // The avatar request is sized to this view's last measured width and height, which are 0
        // before the first measure pass.
        ImageUtils.load(binding.imMsgBodyContactAvatar, contact.avatar, RequestOptions()
            .override(measuredWidth, measuredHeight)
            .circleCrop())
        binding.imMsgBodyContactName.text = contact.name
        binding.ivOrgLogo.setImageResource(R.drawable.im_cc_logo)
        binding.imMsgBodyContactDesc.text = contact.userModelId.toString()
    }
}

/*
 * Shows a fixed notice in a dialog that uses the base class's view binding, and closes it when the
 * dismiss button is tapped.
 */
package com.veltator.dc.ui.dialog

import android.content.Context
import com.veltator.dc.base.BaseDialog
import com.veltator.dc.databinding.DialogNolongerSuppoertBinding

class NoLongerSupportDialog(context: Context) : BaseDialog<DialogNolongerSuppoertBinding>(context) {

    override fun initView() {
        super.initView()
        // trimIndent removes the shared leading indentation of the raw string, so each paragraph
        // starts at the left edge; the trailing spaces on each line are kept.
        binding.tvContent.text = """
            Dear User, 
            Due to the recent project upgrade, we have introduced additional centralized trading features and SocialFi functionalities. After careful evaluation, our team has decided to cease updates and maintenance for the decentralized wallet. As a result, we plan to officially discontinue the decentralized wallet services and features by the end of October. 
            We recommend that you export and securely store your private keys. Rest assured, your assets will not be lost; you can easily access them by importing your private keys into another decentralized wallet. 
            We appreciate your ongoing support and encourage you to continue exploring the Cwallet main app. We believe this will be a wise choice. 
            Thank you for your understanding and cooperation. 
            Best regards, 
            The Cwallet Team
        """.trimIndent()
        // The only way out offered here is the dismiss button.
        binding.btnDismiss.setOnClickListener {
            dismiss()
        }
    }
}

package com.veltator.dc.utils

import com.veltator.dc.base.Page
import com.veltator.dc.constant.Config
import com.veltator.dc.ui.dialog.PaymentPasswordDialog

/**
 * The wallet's 6-digit payment password, kept in Config.password.
 */
object SecurityHelper {

    /**
     * With no password set only the empty input is correct, so first-time setup passes.
     */
    fun isPassCorrect(password: String): Boolean = Config.password == password

    fun setPassword(password: String) {
        Config.password = password
    }

    /**
     * Runs onOk once the user is verified: at once when no password is set, else by biometrics
     * (when enabled; cancelling falls back to the password) or the payment password dialog.
     */
    fun verify(page: Page, onOk: () -> Unit) {
        if (!Config.isPasswordSet) {
            onOk()
        } else if (Config.biometricEnabled) {
            BioHelper().prompt(page, callback = object : BioHelper.AuthCallback {
                override fun onSuccess() = onOk()
                override fun onFail() {}
                override fun onUserCancel() = askPassword(page, onOk)
            })
        } else {
            askPassword(page, onOk)
        }
    }

    private fun askPassword(page: Page, onOk: () -> Unit) {
        PaymentPasswordDialog(page.requireContext(), { password ->
            isPassCorrect(password).also { if (it) onOk() }
        }).showWithInput()
    }
}

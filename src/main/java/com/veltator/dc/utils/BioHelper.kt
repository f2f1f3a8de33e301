/*
 * Gates actions behind a strong biometric or the device credential. The caller uses prompt, which
 * checks availability with canAuthenticate and then shows a BiometricPrompt through authenticate.
 * Every outcome reaches the caller as one of the three AuthCallback methods. When no biometric is
 * enrolled, canAuthenticate and the prompt's error path both offer the system enrollment screen
 * through goSetting.
 */
package com.veltator.dc.utils

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.util.Log
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.veltator.dc.R
import com.veltator.dc.base.Page

class BioHelper {

    companion object {
        const val TAG = "BioHelper"
    }

    /**
     * Returns true only for BIOMETRIC_SUCCESS. When nothing is enrolled it opens enrollment as a
     * side effect and still returns false. Every other status code also returns false.
     */
    fun canAuthenticate(context: Context): Boolean {
        val authenticator = BIOMETRIC_STRONG or DEVICE_CREDENTIAL
        val biometricManager = BiometricManager.from(context)
        val canAuthenticate = biometricManager.canAuthenticate(authenticator)
        Log.d("Result", canAuthenticate.toString())
        when (canAuthenticate) {
            BiometricManager.BIOMETRIC_SUCCESS -> {
                return true
            }
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                goSetting(context)
            }
        }
        return false
    }

    /**
     * The resolveActivity check starts the enrollment screen only if some activity handles the
     * intent. Otherwise startActivity would throw ActivityNotFoundException.
     */
    private fun goSetting(context: Context) {
        val enrollIntent = Intent(Settings.ACTION_BIOMETRIC_ENROLL).apply {
            putExtra(
                Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED,
                BIOMETRIC_STRONG or DEVICE_CREDENTIAL
            )
        }
        enrollIntent.resolveActivity(context.packageManager)?.let {
            context.startActivity(enrollIntent)
        }
    }

    /**
     * When authentication is unavailable, this reports onUserCancel rather than onFail. Callers
     * therefore treat an unavailable authenticator the same as a press of the negative button.
     */
    fun prompt(
        context: Page,
        title: String = "Security Validation",
        subtitle: String = "Ensure this is your Operation",
        negativeButtonText: String = "Use Password",
        callback: AuthCallback
    ) {
        if (canAuthenticate(context.requireContext())) {
            authenticate(context, title, subtitle, negativeButtonText, callback)
        } else {
            callback.onUserCancel()
        }

    }

    fun authenticate(
        context: Page,
        title: String,
        subtitle: String,
        negativeButtonText: String,
        callback: AuthCallback
    ) {
        // The main executor runs every callback below on the UI thread, so they can show snackbars
        // and start activities.
        val executor = ContextCompat.getMainExecutor(context.requireContext())
        val authCallback = object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    super.onAuthenticationError(errorCode, errString)
                    Log.d(TAG, "code:$errorCode,$errString")
                    // Maps error codes to callbacks. A negative-button press and missing
                    // biometrics count as a cancel, and any other error counts as a failure.
                    when(errorCode) {
                        BiometricPrompt.ERROR_NEGATIVE_BUTTON -> {
                            callback.onUserCancel()
                        }
                        BiometricPrompt.ERROR_NO_BIOMETRICS -> {
                            // Shows the error with an action that opens enrollment, then reports a
                            // cancel so the caller can continue another way.
                            context.showSnack(errString) { snack ->
                                snack.setAction(R.string.bio_not_set) {
                                    goSetting(context.requireContext())
                                }
                            }
                            callback.onUserCancel()
                        }
                        else -> {
                            // Covers errors such as lockout or a cancel by the system. The error
                            // text is shown to the user after the caller is told.
                            callback.onFail()
                            context.showSnack(errString)
                        }
                    }
                }

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)
                    callback.onSuccess()
                }

                // Fires for each unrecognized attempt while the prompt stays open, so onFail can
                // arrive several times before a success or an error.
                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                    callback.onFail()
                }
            }
        // A Page is either a fragment or an activity.
        val biometricPrompt = if (context is Fragment) BiometricPrompt(context, executor, authCallback)
            else BiometricPrompt(context as FragmentActivity, executor, authCallback)

        // A press of the negative button with this text is delivered as ERROR_NEGATIVE_BUTTON in
        // the callback above.
        val promptInfo = BiometricPrompt.PromptInfo.Builder().setTitle(title).setSubtitle(subtitle)
            .setNegativeButtonText(negativeButtonText)
            .build()

        biometricPrompt.authenticate(promptInfo)
    }

    interface AuthCallback {
        fun onSuccess()
        fun onFail()
        fun onUserCancel()
    }

}

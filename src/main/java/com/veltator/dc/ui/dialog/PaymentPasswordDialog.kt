/*
 * Collects a fixed-length payment code and passes it to the caller's onPassword check. On success
 * it records the pass and dismisses; on failure it shows an error, shakes the input and clears it.
 * The dismiss listener treats every close without a successful check as a user cancel. The
 * callbacks are then dropped, so onUserCancel fires at most once. The binding is created in
 * onCreate, and initView and the animation both depend on it.
 */
package com.veltator.dc.ui.dialog

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.view.WindowManager
import com.veltator.dc.R
import com.veltator.dc.databinding.DialogPaymentPasswordBinding
import com.veltator.dc.utils.DisplayUtils
import com.veltator.dc.widgets.PasswordView
import com.veltator.dc.widgets.TextWatcherAdapter
import kotlin.math.PI
import kotlin.math.sin

class PaymentPasswordDialog(
    context: Context,
    private var onPassword: ((String) -> Boolean)? = null,
    private var onUserCancel: (() -> Unit)? = null,
) : Dialog(context, R.style.AppAlertDialog) {

    private lateinit var binding: DialogPaymentPasswordBinding
    private var checked = false
    private val maxTranslationX = 20f
    /**
     * This starts with a single placeholder value; the real range is set before each start.
     */
    private val bounceAnimation = ValueAnimator.ofFloat(0f).apply {
        duration = 600L
        addUpdateListener {
            // The animated value is in degrees and is turned into radians for sin. For example,
            // 90° gives 20 * sin(π/2) = 20 px to the right.
            val value = ((it.animatedValue as Float) * PI / 180).toFloat()
            binding.passwordView.translationX = maxTranslationX * sin(value)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogPaymentPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
        window?.run {
            // The window is 88.8% of the screen width; for example, 1080 px becomes 959 px.
            attributes.width = (DisplayUtils.screenWidth(context) * 0.888).toInt()
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        }
    }

    fun initView() {
        binding.passwordView.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                s ?: return
                // The check runs only when the code reaches the full PasswordView.PASS_LENGTH.
                if (s.length == PasswordView.PASS_LENGTH) {
                    // A missing callback counts as a wrong password.
                    val result = onPassword?.invoke(s.toString()) ?: false
                    if (result) {
                        checked = true
                        dismiss()
                    } else {
                        binding.tvError.setText(R.string.payment_password_incorrect)
                        // 0 to 1440 degrees is four full sine swings of ±20 px over 600 ms.
                        bounceAnimation.setFloatValues(0f, 720f * 2)
                        bounceAnimation.start()
                        // Clearing the text calls afterTextChanged again with an empty value.
                        // Neither branch matches that, so the error text stays visible.
                        binding.passwordView.setText("")
                    }
                } else if (s.isNotEmpty()) {
                    // The error is cleared as soon as the user types again after a failure.
                    binding.tvError.setText("")
                }
            }
        })
        binding.btnDismiss.setOnClickListener {
            dismiss()
        }
        // Tapping outside does not close the dialog.
        setCanceledOnTouchOutside(false)
        setOnShowListener {
            binding.passwordView.requestFocus()
        }
        // This runs on every dismissal, both after a successful check and after a cancel; checked
        // tells the two apart.
        setOnDismissListener {
            if (bounceAnimation.isRunning) {
                bounceAnimation.cancel()
            }
            onPassword = null
            if (!checked) {
                onUserCancel?.invoke()
            }
            onUserCancel = null
        }

    }

    fun showWithInput() {
        // This asks for the soft keyboard to be visible before the dialog is shown.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        show()
    }
}

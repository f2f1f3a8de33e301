/*
 * A bottom sheet that either sets a first wallet password or changes an existing one, depending on
 * Config.isPasswordSet. One shared text watcher keeps the confirm button enabled only while the
 * required fields are non-empty. On confirm, isValidInput checks the fields in turn and puts an
 * error on the first failing field. If all checks pass, the new password goes to SecurityHelper
 * and a snackbar is shown. After a short delay, onComplete runs and the sheet closes. The watcher
 * is detached in onDestroyView.
 */
package com.veltator.dc.ui.fragment.setting

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.veltator.dc.R
import com.veltator.dc.base.BaseBottomSheetFragment
import com.veltator.dc.constant.Config
import com.veltator.dc.databinding.FragmentChangePasswordBinding
import com.veltator.dc.utils.SecurityHelper
import com.veltator.dc.widgets.TextWatcherAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChangeWalletPasswordDialog(private val onComplete: (() -> Unit)? = null) : BaseBottomSheetFragment<FragmentChangePasswordBinding>(R.layout.fragment_change_password) {

    override fun initView(view: View) {
        super.initView(view)

        binding.inputPasswordOri.editText.addTextChangedListener(textWatcher)
        binding.inputPasswordNew.editText.addTextChangedListener(textWatcher)
        binding.inputPasswordConfirm.editText.addTextChangedListener(textWatcher)
        updateButtonState()

        // With no password yet, the current-password field is hidden and the title is relabeled.
        if (!Config.isPasswordSet) {
            initSetPasswordView()
            binding.toolbar.title = getString(R.string.setting_password)
        }
        binding.btnConfirm.setOnClickListener {
            savePassword()
        }
    }

    override fun onBackClick() {
        dismiss()
    }

    private fun savePassword() {
        // A null result means a field error has already been shown, so nothing is saved.
        val password = isValidInput() ?: return

        SecurityHelper.setPassword(password)
        showSnack(getString(R.string.password_saved))
        // This runs in the fragment's lifecycleScope. If the fragment is destroyed within the 200
        // ms, onComplete is not called. The delay leaves the snackbar on screen briefly before the
        // sheet closes.
        lifecycleScope.launch {
            delay(200)
            withContext(Dispatchers.Main) {
                onComplete?.invoke()
                dismiss()
            }
        }
    }

    /**
     * Only the first rule that fails gets an error. For example, with a correct current password
     * and a new password of "12345", only the new field shows the length error and null is
     * returned.
     */
    private fun isValidInput(): String? {
        val ori = binding.inputPasswordOri.editText.text.toString()
        val new = binding.inputPasswordNew.editText.text.toString()
        val confirm = binding.inputPasswordConfirm.editText.text.toString()

        if (!SecurityHelper.isPassCorrect(ori)) {
            binding.inputPasswordOri.error = getString(R.string.password_error_incorrect)
        } else if (new.length != 6) {
            binding.inputPasswordNew.error = getString(R.string.password_error_length)
        } else if (confirm.length != 6) {
            binding.inputPasswordConfirm.error = getString(R.string.password_error_length)
        } else if (new != confirm) {
            binding.inputPasswordConfirm.error = getString(R.string.password_error_not_same)
        } else {
            return new
        }
        return null
    }

    private fun initSetPasswordView() {
        binding.inputPasswordOri.visibility = View.GONE
        binding.inputPasswordNew.title = getString(R.string.setting_password)
    }

    /**
     * This property is initialized when the fragment is constructed, so it already exists when
     * initView attaches it.
     */
    private val textWatcher = object : TextWatcherAdapter() {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            updateButtonState()
        }
    }

    override fun onDestroyView() {
        // The listeners are removed before super.onDestroyView while the binding is still usable.
        binding.inputPasswordOri.editText.removeTextChangedListener(textWatcher)
        binding.inputPasswordNew.editText.removeTextChangedListener(textWatcher)
        binding.inputPasswordConfirm.editText.removeTextChangedListener(textWatcher)
        super.onDestroyView()
    }

    private fun updateButtonState() {
        // With a password already set, all three fields must be non-empty. Otherwise only the new
        // and confirm fields count, because the current-password field is hidden.
        binding.btnConfirm.isEnabled = if (Config.isPasswordSet) {
            binding.inputPasswordOri.editText.text.isNotEmpty()
                && binding.inputPasswordNew.editText.text.isNotEmpty()
                && binding.inputPasswordConfirm.editText.text.isNotEmpty()
        } else {
            binding.inputPasswordNew.editText.text.isNotEmpty()
                && binding.inputPasswordConfirm.editText.text.isNotEmpty()
        }
    }
}

/*
 * Covers the password dialogs over a HomeActivity built for each test. PaymentPasswordDialog
 * passes each six-digit PIN to its check callback and cancels once on close. NoLongerSupportDialog
 * shows its notice until dismissed, ChangeWalletPasswordDialog validates a first or changed
 * password against Config.password, and PasswordInput toggles masking and clears its error. Idling
 * the main looper runs posted dismissals and fragment transactions before each check.
 */
package com.veltator.dc.ui

import android.os.Looper
import android.view.ContextThemeWrapper
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.TextView
import com.google.android.material.appbar.MaterialToolbar
import com.veltator.dc.R
import com.veltator.dc.WalletTestApp
import com.veltator.dc.constant.Config
import com.veltator.dc.ui.activity.HomeActivity
import com.veltator.dc.ui.dialog.NoLongerSupportDialog
import com.veltator.dc.ui.dialog.PaymentPasswordDialog
import com.veltator.dc.ui.fragment.setting.ChangeWalletPasswordDialog
import com.veltator.dc.widgets.PasswordInput
import com.veltator.dc.widgets.PasswordView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RoboConfig

@RunWith(RobolectricTestRunner::class)
@RoboConfig(application = WalletTestApp::class)
class PasswordDialogsTest {
    private val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun paymentPasswordDismissesOnTheRightPinAndShakesOnAWrongOne() {
        val tried = mutableListOf<String>()
        var cancelled = 0
        // The check callback records every PIN it is given and accepts only 246810; the cancel
        // callback counts closes.
        val dialog = PaymentPasswordDialog(activity, { tried.add(it); it == "246810" }, { cancelled++ })
        dialog.showWithInput()
        val pin = dialog.findViewById<PasswordView>(R.id.password_view)
        val error = dialog.findViewById<TextView>(R.id.tv_error)

        // Five digits never reach the check; the callback runs only once six are entered.
        pin.setText("12345")
        assertTrue(tried.isEmpty())
        // A wrong six-digit PIN shows the error, clears the field and leaves the dialog open.
        pin.setText("111111")
        assertEquals(activity.getString(R.string.payment_password_incorrect), error.text.toString())
        assertEquals("", pin.text.toString())
        assertTrue(dialog.isShowing)
        // Typing again clears the error text.
        pin.setText("2")
        assertEquals("", error.text.toString())

        pin.setText("246810")
        // Dismissal after the right PIN is posted, so the looper must run before isShowing turns
        // false.
        idle()
        assertFalse(dialog.isShowing)
        // Only the two complete PINs reached the check, in the order typed.
        assertEquals(listOf("111111", "246810"), tried)
        assertEquals(0, cancelled)
    }

    @Test
    fun closingThePaymentPasswordCancelsOnce() {
        var cancelled = 0
        val dialog = PaymentPasswordDialog(activity, { false }, { cancelled++ })
        dialog.show()
        dialog.findViewById<View>(R.id.btn_dismiss).performClick()
        idle()
        assertEquals(1, cancelled)
        // Showing again and calling dismiss directly does not fire the cancel callback a second
        // time; only the close button counted.
        dialog.show()
        dialog.dismiss()
        idle()
        assertEquals(1, cancelled)
    }

    @Test
    fun noLongerSupportShowsTheNoticeUntilDismissed() {
        val dialog = NoLongerSupportDialog(activity)
        dialog.show()
        // The notice is checked only by its opening words.
        assertTrue(dialog.findViewById<TextView>(R.id.tv_content)!!.text.startsWith("Dear User,"))
        dialog.findViewById<View>(R.id.btn_dismiss)!!.performClick()
        assertFalse(dialog.isShowing)
    }

    private fun openChangePassword(onComplete: () -> Unit): View {
        // The sheet is a fragment; show commits a transaction, which idle() runs so requireView()
        // has a view to return.
        val sheet = ChangeWalletPasswordDialog(onComplete)
        sheet.show(activity.supportFragmentManager, "password")
        idle()
        return sheet.requireView()
    }

    private fun View.input(id: Int) = findViewById<PasswordInput>(id)

    /**
     * Writes straight into the field's EditText, which fires its text listeners as typing would.
     */
    private fun View.type(id: Int, text: String) = input(id).editText.setText(text)

    @Test
    fun aFirstPasswordNeedsSixMatchingDigits() {
        // An empty Config.password means none is set, so the original-password field is hidden and
        // the title reads as setting a password.
        Config.password = ""
        var completed = false
        val view = openChangePassword { completed = true }
        val confirm = view.findViewById<View>(R.id.btn_confirm)
        assertEquals(View.GONE, view.input(R.id.input_password_ori).visibility)
        assertEquals(activity.getString(R.string.setting_password), view.findViewById<MaterialToolbar>(R.id.toolbar).title)
        // Confirm stays disabled until the required fields have text.
        assertFalse(confirm.isEnabled)

        view.type(R.id.input_password_new, "12345")
        view.type(R.id.input_password_confirm, "12345")
        assertTrue(confirm.isEnabled)
        // Enabling does not check length: five digits enable confirm, but the click puts the
        // length error on the new field.
        confirm.performClick()
        assertEquals(activity.getString(R.string.password_error_length), view.input(R.id.input_password_new).error)

        view.type(R.id.input_password_new, "123456")
        view.type(R.id.input_password_confirm, "654321")
        // Six digits that differ put the mismatch error on the confirm field, and nothing is
        // saved.
        confirm.performClick()
        assertEquals(activity.getString(R.string.password_error_not_same), view.input(R.id.input_password_confirm).error)
        assertFalse(Config.isPasswordSet)

        view.type(R.id.input_password_confirm, "123456")
        confirm.performClick()
        assertEquals("123456", Config.password)
        // Completion and dismissal come after a delay, so the looper is advanced 250 ms before
        // both are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        assertTrue(completed)
        assertTrue(activity.supportFragmentManager.findFragmentByTag("password") == null)
    }

    @Test
    fun changingThePasswordChecksTheOriginalFirst() {
        // With a password already set, the original field is shown and must be filled before
        // confirm enables.
        Config.password = "111111"
        val view = openChangePassword {}
        val confirm = view.findViewById<View>(R.id.btn_confirm)
        assertEquals(View.VISIBLE, view.input(R.id.input_password_ori).visibility)
        view.type(R.id.input_password_new, "222222")
        view.type(R.id.input_password_confirm, "222222")
        assertFalse("the original is required", confirm.isEnabled)

        // The original is checked first: a wrong one fails even though the new pair matches.
        view.type(R.id.input_password_ori, "999999")
        confirm.performClick()
        assertEquals(activity.getString(R.string.password_error_incorrect), view.input(R.id.input_password_ori).error)

        view.type(R.id.input_password_ori, "111111")
        // With the right original, the length check also applies to the confirm field; a
        // four-digit confirm is rejected and the old password kept.
        view.type(R.id.input_password_confirm, "2222")
        confirm.performClick()
        assertEquals(activity.getString(R.string.password_error_length), view.input(R.id.input_password_confirm).error)
        assertEquals("111111", Config.password)

        view.type(R.id.input_password_confirm, "222222")
        confirm.performClick()
        assertEquals("222222", Config.password)
    }

    @Test
    fun aPasswordFieldTogglesBetweenMaskedAndPlainDigitsAndClearsItsErrorOnInput() {
        // Wrapping the activity in BaseAppTheme gives the standalone view the app theme.
        val input = PasswordInput(ContextThemeWrapper(activity, R.style.BaseAppTheme))
        activity.setContentView(input)
        assertTrue(input.editText.transformationMethod is PasswordTransformationMethod)
        // Each click on btnVisible flips the EditText between masked and plain text.
        input.btnVisible.performClick()
        assertFalse(input.editText.transformationMethod is PasswordTransformationMethod)
        input.btnVisible.performClick()
        assertTrue(input.editText.transformationMethod is PasswordTransformationMethod)

        // Any text change clears an error that was set.
        input.error = "wrong"
        input.editText.setText("1")
        assertEquals("", input.tvError.text.toString())
    }
}

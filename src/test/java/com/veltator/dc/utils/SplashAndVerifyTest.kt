/*
 * Exercises SplashHelper and SecurityHelper on a HomeActivity. The splash is installed before the
 * activity is set up and shown after it, and hiding it from another thread takes effect once the
 * main looper runs. verify runs its callback at once when no password is set and otherwise only
 * after the right PIN. With biometrics enabled and available, it shows the androidx biometric
 * prompt instead.
 */
package com.veltator.dc.utils

import android.hardware.biometrics.BiometricManager
import android.os.Looper
import com.veltator.dc.R
import com.veltator.dc.WalletTestApp
import com.veltator.dc.constant.Config
import com.veltator.dc.ui.activity.HomeActivity
import com.veltator.dc.widgets.PasswordView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RoboConfig
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@RoboConfig(application = WalletTestApp::class)
class SplashAndVerifyTest {

    @Test
    fun theSplashCoversTheScreenUntilHiddenFromAnotherThread() {
        val splash = SplashHelper()
        val controller = Robolectric.buildActivity(HomeActivity::class.java)
        // install gets the activity before setup runs its lifecycle, and setup gets it after; the
        // test keeps that order.
        splash.install(controller.get())
        val activity = controller.setup().get()
        splash.setup(activity)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)

        // join ensures hideSplash has returned; the main looper then runs so any work it posted
        // there completes.
        Thread { splash.hideSplash() }.apply { start(); join() }
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun verifyAsksForThePasswordOnlyWhenOneIsSet() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        var verified = 0
        Config.password = ""
        // No password is set, so the callback has run by the time verify returns.
        SecurityHelper.verify(activity) { verified++ }
        assertEquals(1, verified)

        SecurityHelper.setPassword("135790")
        SecurityHelper.verify(activity) { verified++ }
        val pin = ShadowDialog.getLatestDialog().findViewById<PasswordView>(R.id.password_view)
        // A wrong PIN leaves the count unchanged; the right one runs the callback exactly once.
        pin.setText("000000")
        assertEquals(1, verified)
        pin.setText("135790")
        assertEquals(2, verified)
    }

    @Test
    fun biometricVerificationPromptsOnTheActivity() {
        val app = RuntimeEnvironment.getApplication()
        // Makes the shadow BiometricManager report that biometrics can be used.
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        SecurityHelper.setPassword("135790")
        Config.biometricEnabled = true
        SecurityHelper.verify(activity) {}
        shadowOf(Looper.getMainLooper()).idle()
        // The prompt is found by the fragment tag that androidx.biometric adds to the activity.
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("androidx.biometric.BiometricFragment"))
    }
}

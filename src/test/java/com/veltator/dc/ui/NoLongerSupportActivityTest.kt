/*
 * Drives NoLongerSupportActivity over one keystore file that is written to filesDir/ws before each
 * test. With the right keystore password stored and a payment password set, tapping the row asks
 * for the PIN, decrypts the file and shows its words numbered from 1; with a wrong keystore
 * password the row stays undecoded. waitUntil polls the main looper because list binding and
 * decryption do not finish within the tap.
 */
package com.veltator.dc.ui

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.view.children
import androidx.constraintlayout.helper.widget.Flow
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.veltator.dc.R
import com.veltator.dc.WalletTestApp
import com.veltator.dc.constant.Config
import com.veltator.dc.keystoreJson
import com.veltator.dc.storeKeystorePassword
import com.veltator.dc.ui.activity.NoLongerSupportActivity
import com.veltator.dc.waitUntil
import com.veltator.dc.widgets.PasswordView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config as RoboConfig
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@RoboConfig(application = WalletTestApp::class)
class NoLongerSupportActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val words = "apple banana cherry dove eagle falcon"

    @Before
    fun wallets() {
        val dir = File(app.filesDir, "ws").apply { mkdirs() }
        // Encrypted under "secret", so only the first test, which stores that password, can
        // decrypt it; the name Main becomes the row title.
        File(dir, "1.json").writeText(keystoreJson("Main", words, "secret", "scrypt", "aes-128-ctr").toString())
    }

    private fun openList(): Pair<NoLongerSupportActivity, RecyclerView> {
        val activity = Robolectric.buildActivity(NoLongerSupportActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_list)
        // Rows bind asynchronously, so the view holder for position 0 can still be null right
        // after setup.
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        return activity to list
    }

    private fun row(list: RecyclerView) = list.findViewHolderForAdapterPosition(0)!!.itemView

    @Test
    fun tappingAWalletAfterThePaymentPasswordShowsItsNumberedWords() {
        storeKeystorePassword(app, "secret")
        Config.password = "123456"
        val (activity, list) = openList()
        assertEquals(1, list.adapter!!.itemCount)
        // ll_view is the row's tap target; with Config.password set, the click opens the payment
        // password dialog read below.
        row(list).findViewById<View>(R.id.ll_view).performClick()

        val password = ShadowDialog.getLatestDialog().findViewById<PasswordView>(R.id.password_view)
        password.setText("123456")
        // Decryption counts as done once the tap view and the progress bar are both no longer
        // visible.
        waitUntil { row(list).findViewById<View>(R.id.ll_view).visibility != View.VISIBLE && row(list).findViewById<View>(R.id.progress_bar).visibility != View.VISIBLE }

        val item = row(list)
        assertEquals("Main", item.findViewById<TextView>(R.id.tv_wallet_name).text.toString())
        // Flow keeps the ids of the word views in order, so reading their texts gives the words as
        // displayed, each prefixed with its 1-based index.
        val shown = item.findViewById<Flow>(R.id.flow).referencedIds.map { item.findViewById<TextView>(it).text.toString() }
        assertEquals(listOf("1.apple", "2.banana", "3.cherry", "4.dove", "5.eagle", "6.falcon"), shown)

        // The toolbar's navigation button is its ImageButton child; clicking it finishes the
        // activity.
        activity.findViewById<MaterialToolbar>(R.id.toolbar).children.first { it is ImageButton }.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aWrongKeystorePasswordLeavesTheWalletToDecode() {
        storeKeystorePassword(app, "not the password")
        Config.password = ""
        val (_, list) = openList()
        row(list).findViewById<View>(R.id.ll_view).performClick()
        // Lets decryption start before polling, so the progress bar is not taken as hidden before
        // it ever appears.
        Thread.sleep(500)
        waitUntil { row(list).findViewById<View>(R.id.progress_bar).visibility != View.VISIBLE }
        // A failed decryption leaves the tap view visible and the word flow empty.
        assertEquals(View.VISIBLE, row(list).findViewById<View>(R.id.ll_view).visibility)
        assertTrue(row(list).findViewById<Flow>(R.id.flow).referencedIds.isEmpty())
    }
}

/*
 * Checks that Config settings written while the home screen is open reach the storage table and
 * come back after a simulated restart, and that unset settings read their defaults. Both tests
 * rely on restart(), after which every value Config returns must have been read back from storage.
 */
package com.veltator.dc.constant

import com.veltator.dc.WalletTestApp
import com.veltator.dc.db.AppDataBaseHelper
import com.veltator.dc.db.DBHolder
import com.veltator.dc.db.StorageTable
import com.veltator.dc.ui.activity.HomeActivity
import com.veltator.dc.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config as RoboConfig

@RunWith(RobolectricTestRunner::class)
@RoboConfig(application = WalletTestApp::class)
class ConfigTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Emptying Config between closing and reinstalling the database means any value read
     * afterwards must come back through the database, not from memory left over from the test.
     */
    private fun restart() {
        DBHolder.close()
        Config.fromStorageItems(emptyList())
        AppDataBaseHelper.install(app)
    }

    @Test
    fun settingsWrittenWhileHomeIsOpenSurviveARestart() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val deviceId = Config.deviceId
        assertTrue(deviceId.isNotEmpty())
        Config.appLang = "de"
        Config.selectedWalletId = 3L
        Config.biometricEnabled = true
        // Polls until the table holds exactly Config's items, compared as sets so row order does
        // not matter; only then is the home screen destroyed.
        waitUntil { StorageTable.getAll().toSet() == Config.asStorageItems().toSet() }
        home.destroy()
        // with the home screen gone, writes stay in memory
        Config.currencySymbol = "EUR"
        // Gives a late write time to happen; the CNY assertion after the restart shows that the
        // EUR written after destroy never reached storage.
        Thread.sleep(100)

        restart()
        assertEquals("de", Config.appLang)
        assertEquals(3L, Config.selectedWalletId)
        assertTrue(Config.biometricEnabled)
        // The device id read before the restart must come back unchanged after it.
        assertEquals(deviceId, Config.deviceId)
        assertEquals("CNY", Config.currencySymbol)
    }

    @Test
    fun unsetSettingsReadTheirDefaults() {
        restart()
        // With nothing stored, the selected wallet id reads -1, isWalletSelected is false and no
        // password is set.
        assertEquals(-1L, Config.selectedWalletId)
        assertFalse(Config.isWalletSelected)
        assertTrue(Config.assetVisible)
        assertEquals(16, Config.currencyTokenId)
        assertFalse(Config.isPasswordSet)
    }
}

/*
 * Checks Decrypt against keystore JSON built by keystoreJson. Every pairing of scrypt or pbkdf2
 * with the three AES modes round-trips the words, a wrong password fails the MAC check, and an
 * unknown kdf is rejected. The context overloads use the stored keystore password and the wallet
 * files under filesDir/ws.
 */
package com.veltator.dc.utils

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.veltator.dc.keystoreJson
import com.veltator.dc.storeKeystorePassword
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DecryptTest {
    private val words = "apple banana cherry dove eagle falcon"

    @Test
    fun everyKdfAndCipherDecryptsTheWords() {
        for (kdf in listOf("scrypt", "pbkdf2")) {
            for (cipher in listOf("aes-128-ctr", "aes-256-ctr", "aes-128-cbc")) {
                val json = keystoreJson("w", words, "secret", kdf, cipher)
                // The message names the pairing that failed.
                assertEquals("$kdf $cipher", words, String(Decrypt.decrypt("secret", json)))
            }
        }
    }

    @Test
    fun aWrongPasswordFailsTheMacCheck() {
        val json = keystoreJson("w", words, "secret", "scrypt", "aes-128-ctr")
        // A MAC mismatch surfaces as IllegalArgumentException with exactly this message.
        val e = assertThrows(IllegalArgumentException::class.java) { Decrypt.decrypt("wrong", json) }
        assertEquals("invalid password", e.message)
    }

    @Test
    fun anUnknownKdfIsRejected() {
        val json = keystoreJson("w", words, "secret", "pbkdf2", "aes-128-ctr")
        // Only the kdf name changes, so the rejection comes from the name, not from the
        // parameters.
        json["crypto"].asJsonObject.addProperty("kdf", "argon2")
        assertThrows(IllegalArgumentException::class.java) { Decrypt.decrypt("secret", json) }
    }

    @Test
    fun theStoredPasswordDecryptsEveryReadableWalletFile() {
        val context = RuntimeEnvironment.getApplication()
        val json = keystoreJson("main", words, "secret", "pbkdf2", "aes-128-ctr")
        // no password stored yet
        assertNull(Decrypt.decrypt(context, json))
        // The no-argument overload also returns null, not an empty map, while no password is
        // stored.
        assertNull(Decrypt.decrypt(context))

        storeKeystorePassword(context, "secret")
        val dir = File(context.filesDir, "ws").apply { mkdirs() }
        File(dir, "a.json").writeText(json.toString())
        // b.json uses another password, so it is left out of the map, which is keyed by each
        // file's name field.
        File(dir, "b.json").writeText(keystoreJson("other", words, "another", "scrypt", "aes-128-ctr").toString())
        assertEquals(words, String(Decrypt.decrypt(context, json)!!))
        assertEquals(mapOf("main" to words), Decrypt.decrypt(context))
    }
}

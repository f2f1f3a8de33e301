package com.veltator.dc

import android.content.Context
import android.os.Looper
import android.provider.Settings
import com.google.gson.JsonObject
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.bouncycastle.crypto.digests.SHA256Digest
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator
import org.bouncycastle.crypto.generators.SCrypt
import org.bouncycastle.crypto.params.KeyParameter
import org.bouncycastle.jcajce.provider.digest.Keccak
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/**
 * The application the wallet base runs in under test (BaseWalletApplication is abstract), on a
 * device that has an ANDROID_ID as real ones do.
 */
class WalletTestApp : BaseWalletApplication() {
    override fun onCreate() {
        Settings.Secure.putString(contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
        super.onCreate()
    }
}

/** Runs the main looper until [done] holds, giving background coroutines time to finish. */
fun waitUntil(done: () -> Boolean) {
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(20)
    }
    fail("timed out")
}

/** Stores the keystore password where KS reads it. */
fun storeKeystorePassword(context: Context, password: String) {
    context.getSharedPreferences("ks", Context.MODE_PRIVATE).edit().putString("ENC", password).commit()
}

private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }

/**
 * A keystore file as the wallet stores it: the password is hashed as sha256(keccak256(password)),
 * stretched by scrypt or pbkdf2 (dklen 32), the words encrypted with the front of the derived key
 * and the MAC taken over its tail and the ciphertext.
 */
fun keystoreJson(name: String, words: String, password: String, kdf: String, cipher: String): JsonObject {
    val pass = MessageDigest.getInstance("SHA-256").digest(Keccak.Digest256().digest(password.toByteArray()))
    val salt = ByteArray(32) { (it * 3).toByte() }
    val iv = ByteArray(16) { (it * 7 + 1).toByte() }
    val kdfParams = JsonObject().apply { addProperty("salt", hex(salt)); addProperty("dklen", 32) }
    val derived = if (kdf == "scrypt") {
        kdfParams.addProperty("n", 1024); kdfParams.addProperty("r", 8); kdfParams.addProperty("p", 1)
        SCrypt.generate(pass, salt, 1024, 8, 1, 32)
    } else {
        kdfParams.addProperty("c", 1000)
        val generator = PKCS5S2ParametersGenerator(SHA256Digest()).apply { init(pass, salt, 1000) }
        (generator.generateDerivedParameters(256) as KeyParameter).key
    }
    val keyLength = if (cipher == "aes-256-ctr") 32 else 16
    val aes = Cipher.getInstance(if (cipher == "aes-128-cbc") "AES/CBC/PKCS5Padding" else "AES/CTR/NoPadding")
    aes.init(Cipher.ENCRYPT_MODE, SecretKeySpec(derived, 0, keyLength, "AES"), IvParameterSpec(iv))
    val cipherText = aes.doFinal(words.toByteArray())
    val mac = Keccak.Digest256().digest(derived.copyOfRange(32 - keyLength, 32) + cipherText)
    val crypto = JsonObject().apply {
        addProperty("cipher", cipher)
        add("cipherparams", JsonObject().apply { addProperty("iv", hex(iv)) })
        addProperty("ciphertext", hex(cipherText))
        addProperty("kdf", kdf)
        add("kdfparams", kdfParams)
        addProperty("mac", hex(mac))
    }
    return JsonObject().apply { addProperty("name", name); add("crypto", crypto) }
}

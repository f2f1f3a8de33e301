/*
 * Decrypts keystore-style JSON files using a password stored under "ENC" in KS. The password is
 * hashed with Keccak-256 and then SHA-256. The resulting key and the file's "crypto" object go to
 * EncryptionParameters for the cipher work.
 */
package com.veltator.dc.utils

import android.content.Context
import com.veltator.wallet.util.KS
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.File
import java.security.MessageDigest

object Decrypt {

    /**
     * Returns null when no password is stored. Otherwise it returns a map from each file's "name"
     * to its plaintext, which is empty if the "ws" directory is missing or holds no files.
     */
    fun decrypt(context: Context): Map<String, String>? {
        val pwd = KS.getAsString(context, "ENC")
        if (pwd.isEmpty()) return null
        val mnemonics = mutableMapOf<String, String>()
        File(context.filesDir, "ws").listFiles()?.let {
            val gson = Gson()
            it.forEach { f ->
                val txt = f.readText()
                // Parsing and the name lookup sit outside the try, so only errors thrown during
                // decryption cause a file to be skipped.
                val json = gson.fromJson(txt, JsonObject::class.java)
                var decrypted : ByteArray? = null
                try {
                    decrypted =  decrypt(pwd, json)
                } catch (e: java.lang.Exception) {
                    // files that cannot be decrypted are skipped
                }
                if (null != decrypted) {
                    // Two files with the same name keep whichever one listFiles returns last.
                    mnemonics[json["name"].asString] = String(decrypted)
                }
            }
        }
        return mnemonics
    }

    /**
     * Returns null when no password is stored. Otherwise, exceptions from decryption propagate to
     * the caller.
     */
    fun decrypt(context: Context, json: JsonObject): ByteArray? {
        val pwd = KS.getAsString(context, "ENC")
        if (pwd.isEmpty()) return null
        return decrypt(pwd, json)
    }

    /**
     * The derived key is the 32-byte SHA-256 output. The JSON must contain a "crypto" object.
     */
    fun decrypt(password: String, json: JsonObject): ByteArray {
        val derivedKey = encodePassphraseToHashData(password)
        val cryptoJson = json["crypto"].asJsonObject
        val parameters = EncryptionParameters(cryptoJson)
        return parameters.decrypt(derivedKey)
    }

    /**
     * The SHA-256 is applied to the 32-byte Keccak digest, not to the password itself.
     */
    private fun encodePassphraseToHashData(password: String): ByteArray {
        val data = password.toByteArray()
        val bytes = keccak256(data)
        return sha256(bytes)
    }

    private fun sha256(input: ByteArray): ByteArray {
        return MessageDigest.getInstance("SHA-256").digest(input)
    }
}

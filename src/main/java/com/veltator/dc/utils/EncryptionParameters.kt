package com.veltator.dc.utils

import com.google.gson.JsonObject
import com.veltator.wallet.util.toHex
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.bouncycastle.crypto.digests.SHA256Digest
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator
import org.bouncycastle.crypto.generators.SCrypt
import org.bouncycastle.crypto.params.KeyParameter

/**
 * Given the JSON object, extracts all the encryption parameters in order to decrypt.
 */
class EncryptionParameters(json: JsonObject) {

    /**
     * keyLength on cipherParams sizes both the AES key, taken from the front of the derived key,
     * and the MAC key, taken from its end.
     */
    val cipherParams: AESParameters
    val kdfParams: CryptParameters
    val encrypted: ByteArray
    val mac: String

    init {
        cipherParams = AESParameters(CipherParams(json["cipherparams"].asJsonObject), json["cipher"].asString)
        // Only "scrypt" and "pbkdf2" are accepted. A missing JSON field fails here with an
        // exception rather than leaving a property unset.
        kdfParams = when (json["kdf"].asString) {
            "scrypt" -> ScryptParameters(json["kdfparams"].asJsonObject)
            "pbkdf2" -> PBKDF2Parameters(json["kdfparams"].asJsonObject)
            else -> throw java.lang.IllegalArgumentException("invalid")
        }
        encrypted = json["ciphertext"].asString.toBytes()
        // Kept as text; decrypt compares it to toHex output by exact string equality, so letter
        // case must match.
        mac = json["mac"].asString
    }

    fun decrypt(password: ByteArray): ByteArray {
        val derivedKey: ByteArray
        val mac:ByteArray
        when (val kdf = kdfParams) {
            is ScryptParameters -> {
                // The MAC key is the last keyLength bytes of the derived key: dklen 32 and
                // keyLength 16 give bytes 16..31. desiredKeyLength must be at least keyLength, or
                // the range is invalid.
                derivedKey = SCrypt.generate(password, kdf.salt, kdf.n, kdf.r, kdf.p, kdf.desiredKeyLength)
                mac = computeMAC(derivedKey.sliceArray(derivedKey.size - cipherParams.keyLength until derivedKey.size), encrypted)
            }
            is PBKDF2Parameters -> {
                derivedKey = pbkdf2HmacSha256(password, kdf.salt, kdf.iterations, kdf.desiredKeyLength)
                mac = computeMAC(derivedKey.sliceArray(derivedKey.size - cipherParams.keyLength until derivedKey.size), encrypted)
            }
            else -> throw java.lang.IllegalArgumentException()
        }
        // The MAC over the tail of the derived key and the ciphertext verifies the password
        if (mac.toHex() != this.mac) {
            throw java.lang.IllegalArgumentException("invalid password")
        }

        // Reached only after the MAC check, so a wrong password fails before any decryption.
        val iv = cipherParams.cipherParams.iv.toBytes()
        return when (TWStoredKeyEncryption.getCipher(cipherParams.cipher)) {
            // Both CTR variants share one path; keyLength (from the cipher name) selects AES-128 or
            // AES-256.
            TWStoredKeyEncryption.TWStoredKeyEncryptionAes128Ctr, TWStoredKeyEncryption.TWStoredKeyEncryptionAes256Ctr -> {
                aesNoPaddingDecrypt(encrypted, derivedKey, cipherParams.keyLength, iv)
            }
            TWStoredKeyEncryption.TWStoredKeyEncryptionAes128Cbc -> {
                aesCbcDecrypt(encrypted, derivedKey, cipherParams.keyLength, iv)
            }
            else -> throw NotImplementedError()
        }
    }

    fun pbkdf2HmacSha256(
        pass: ByteArray, salt: ByteArray, iterations: Int, keyLength: Int
    ): ByteArray {
        // The password is a raw hash, not text, so its bytes go to PBKDF2 as they are. The key
        // length is given in bits: 32 bytes become 256.
        val generator = PKCS5S2ParametersGenerator(SHA256Digest())
        generator.init(pass, salt, iterations)
        return (generator.generateDerivedParameters(keyLength * 8) as KeyParameter).key
    }

    private fun aesNoPaddingDecrypt(
        encrypted: ByteArray, derivedKey: ByteArray, keyBytesSize: Int, iv: ByteArray?
    ): ByteArray {
        // CTR is a stream mode, so the plaintext is exactly as long as the ciphertext and nothing
        // is unpadded.
        val cipher = Cipher.getInstance("AES/CTR/NoPadding")
        cipher.init(
            Cipher.DECRYPT_MODE, SecretKeySpec(derivedKey, 0, keyBytesSize, "AES"), IvParameterSpec(iv)
        )
        return cipher.doFinal(encrypted)
    }

    private fun aesCBCDecrypt(
        encrypted: ByteArray, derivedKey: ByteArray, keyBytesSize: Int, iv: ByteArray
    ): ByteArray {
        return decryptInChunks(encrypted, derivedKey, keyBytesSize, iv)
    }

    /**
     * Decrypts the data chunk by chunk, using the previous full ciphertext chunk as the next IV.
     */
    fun decryptInChunks(
        encrypted: ByteArray, key: ByteArray, keyBytesSize: Int, initialIV: ByteArray
    ): ByteArray {

        // The output buffer has the ciphertext's length; each chunk fills its own slice, and the
        // result is trimmed after the padded last chunk.
        val decrypted = ByteArray(encrypted.size)
        var decryptedSize = 0
        var currentIV = initialIV.copyOf()

        // Chunks are keyBytesSize bytes. 40 bytes with keyBytesSize 16 give chunks at 0, 16 and
        // 32, sized 16, 16 and 8.
        for (i in 0..encrypted.size - 1 step keyBytesSize) {
            val chunkSize = Math.min(keyBytesSize, encrypted.size - i)
            val decryptedChunk: ByteArray = if (i + chunkSize < encrypted.size) {
                Cipher.getInstance("AES/CBC/NoPadding").apply {
                    init(Cipher.DECRYPT_MODE, SecretKeySpec(key, 0, keyBytesSize, "AES"), IvParameterSpec(currentIV))
                }.doFinal(encrypted, i, chunkSize)
            } else aesCbcDecrypt(
                encrypted.copyOfRange(i, i + chunkSize),
                key,
                keyBytesSize,
                currentIV,
            )
            System.arraycopy(decryptedChunk, 0, decrypted, i, decryptedChunk.size)
            decryptedSize = i + decryptedChunk.size

            // Only a full chunk becomes the next IV; a short chunk can only be the last.
            if (chunkSize == keyBytesSize) {
                currentIV = encrypted.copyOfRange(i, i + keyBytesSize)
            }
        }

        return decrypted.copyOf(decryptedSize)
    }

    /**
     * With PKCS5Padding, doFinal strips the padding and throws if it is malformed.
     */
    private fun aesCbcDecrypt(encrypted: ByteArray, key: ByteArray, keyBytesSize: Int, iv: ByteArray): ByteArray {
        val cipher: Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        val secretKeySpec: SecretKeySpec =
            SecretKeySpec(key, 0, keyBytesSize, "AES")
        val ivParameterSpec: IvParameterSpec = IvParameterSpec(iv)

        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec)
        return cipher.doFinal(encrypted)
    }

}

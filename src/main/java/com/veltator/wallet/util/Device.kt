/*
 * Device identity and randomness helpers built on SecureRandom and BouncyCastle's Blake2b digest.
 */
package com.veltator.wallet.util

import android.content.Context
import android.provider.Settings
import org.bouncycastle.crypto.digests.Blake2bDigest
import java.nio.charset.StandardCharsets
import java.security.SecureRandom
import java.util.UUID

object Device {

    private val secureRandom = SecureRandom()

    fun getDeviceId(context: Context): String {
        val android_id =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        // An empty ANDROID_ID yields a fresh random UUID on every call; otherwise the id is hashed
        // to 80 bits (10 bytes) and turned into a name-based UUID, which stays stable for that id.
        if (android_id.isEmpty()) {
            return UUID.randomUUID().toString().lowercase()
        }
        return UUID.nameUUIDFromBytes(hash(android_id.toByteArray(StandardCharsets.UTF_8), 80))
            .toString()
    }

    /***
     * 随机生成的 byte[]，以 16 进制字符串返回
     */
    fun randomBytes(length: Int = 8): String {
        // The default length of 8 gives 16 hex characters.
        val bytes = ByteArray(length)
        secureRandom.nextBytes(bytes)
        return bytes.toHex()
    }

    fun hash(input: String, digestSize: Int = 512): ByteArray {
        return hash(input.toByteArray(StandardCharsets.UTF_8), digestSize)
    }

    fun hash(data: ByteArray, digestSize: Int = 512): ByteArray {
        val blake2bDigest = Blake2bDigest(digestSize)
        blake2bDigest.update(data, 0, data.size)
        // digestSize is in bits, so 512 gives a 64-byte output.
        val output = ByteArray(digestSize / 8)
        blake2bDigest.doFinal(output, 0)
        return output
    }
}

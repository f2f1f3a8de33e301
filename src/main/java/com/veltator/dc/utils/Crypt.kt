/*
 * Encrypts and decrypts strings with AES-CBC under a key and IV derived from the MD5 hex of a
 * passphrase. The ciphertext is carried as hex text.
 */
package com.veltator.dc.utils

import com.veltator.wallet.util.toBytes
import com.veltator.wallet.util.toHex
import java.math.BigInteger
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object Crypt {


    /**
     * The MD5 hex string is 32 characters long. Its first 16 characters, taken as ASCII bytes,
     * form the AES-128 key, and its last 16 form the IV, so a given passphrase always yields the
     * same key and IV.
     */
    fun encrypt(value: String, key: String): String {
        val hash = md5(key.toByteArray())
        val first16 = hash.substring(0,16)
        val last16 = hash.substring(hash.length-16, hash.length)
        return aesEncrypt(value, asWordArray(first16), asWordArray(last16))
    }

    /**
     * Each character becomes its code truncated to a byte. Hex digits are ASCII, so 16 characters
     * give exactly 16 bytes.
     */
    private fun asWordArray(string: String): ByteArray {
        val list = ArrayList<Byte>()
        string.toCharArray().forEach {
            list.add(it.toInt().toByte())
        }
        return list.toByteArray()
    }

    /**
     * Must be given the same passphrase that was used with encrypt. With a different one, doFinal
     * usually fails the padding check and throws.
     */
    fun decrypt(encoded: String, key: String): String {
        val hash = md5(key.toByteArray())
        val first16 = hash.substring(0,16)
        val last16 = hash.substring(hash.length-16, hash.length)
        return aesDecrypt(encoded, asWordArray(first16), asWordArray(last16))
    }

    fun md5(byteArray: ByteArray): String {
        val md = MessageDigest.getInstance("MD5")
        // padStart keeps leading zero nibbles. For example, a digest starting 0x0a would otherwise
        // give 31 characters and shift both 16-character halves.
        return BigInteger(1, md.digest(byteArray)).toString(16).padStart(32, '0')
    }

    private fun aesEncrypt(value: String, key: ByteArray, iv: ByteArray): String {
        val aesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        val secretKeySpec = SecretKeySpec(key, "AES")
        val ivParameterSpec = IvParameterSpec(iv)
        aesCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec)
        val byteCipherText: ByteArray = aesCipher.doFinal(value.toByteArray())
        return byteCipherText.toHex()
    }
    private fun aesDecrypt(value: String, key: ByteArray, iv: ByteArray): String {
        val aesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        val secretKeySpec = SecretKeySpec(key, "AES")
        val ivParameterSpec = IvParameterSpec(iv)
        aesCipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec)
        val byteCipherText: ByteArray = aesCipher.doFinal(value.toBytes())
        return String(byteCipherText)
    }

}

/*
 * Hex conversion helpers, MAC construction by concatenation, and Keccak-256 hashing with Bouncy
 * Castle.
 */
package com.veltator.dc.utils

import org.bouncycastle.jcajce.provider.digest.Keccak

/**
 * An empty string counts as hex. The check accepts an optional "0x" in any case and does not
 * require an even number of digits.
 */
private fun String.isHex(): Boolean {
    return if (this.isNotEmpty()) {
        val regex = Regex("(${HEX_PREFIX})?[0-9a-f]*", RegexOption.IGNORE_CASE)
        return regex.matches(this)
    } else {
        true
    }
}

private const val HEX_ARRAY = "0123456789abcdef"
/**
 * Writes the high nibble, then the low one. An empty array returns just the prefix.
 */
private fun ByteArray.toHex(prefix: String = ""): String {
    if (this.isEmpty()) {
        return prefix
    }
    val sb = StringBuilder(this.size * 2)
    for (byte in this) {
        // The mask maps negative bytes into 0..255, so -1 becomes 255 and is written as "ff".
        val v = byte.toInt() and 0xFF
        sb.append(HEX_ARRAY[v ushr 4])
        sb.append(HEX_ARRAY[v and 0x0F])
    }
    return prefix + sb
}

/**
 * Strips the prefix by recursion, then reads two characters per byte. For example, "0x0aff" gives
 * the bytes 0x0a and 0xff. An empty string gives an empty array.
 */
internal fun String.toBytes(): ByteArray {
    val len = this.length

    if (len > 0) {
        if (!isHex()) {
            throw IllegalArgumentException("invalid hex string : $this")
        }
        if (this.startsWith(HEX_PREFIX, ignoreCase = true)) {
            return this.substring(2).toBytes()
        }
        val data = ByteArray(len / 2)
        for (i in 0 until len step 2) {
            data[i / 2] = this.substring(i, i + 2).toInt(16).toByte()
        }
        return data
    }
    return byteArrayOf()
}

const val HEX_PREFIX = "0x"

/**
 * Hashes derivedKey[start until end] followed by data. For example, start 16 and end 32 take the
 * key's second 16 bytes.
 */
fun computeMAC(derivedKey: ByteArray, start: Int, end: Int, data: ByteArray): ByteArray {
    val result = ByteArray(end - start + data.size)
    for (i in 0 until end - start) {
        result[i] = derivedKey[start + i]
    }
    for (i in data.indices) {
        result[end - start + i] = data[i]
    }
    return keccak256(result)
}
/**
 * Hashes dataRange followed by key, in that order.
 */
fun computeMAC(dataRange: ByteArray, key: ByteArray): ByteArray {
    val data = ByteArray(dataRange.size + key.size)
    System.arraycopy(dataRange, 0, data, 0, dataRange.size)
    System.arraycopy(key, 0, data, dataRange.size, key.size)
    return keccak256(data)
}

fun keccak256(data: ByteArray): ByteArray {
    val digest = Keccak.Digest256()
    return digest.digest(data)
}

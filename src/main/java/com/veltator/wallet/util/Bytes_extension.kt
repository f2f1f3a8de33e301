/*
 * Hex and byte-array helpers: strings are checked with isHex, stripped of an optional 0x prefix
 * and parsed two characters per byte, while toHex writes each byte as two lowercase digits;
 * concat, sub and set copy between arrays.
 */
package com.veltator.wallet.util

import java.math.BigInteger
import java.nio.ByteBuffer

private const val HEX_ARRAY = "0123456789abcdef"

const val HEX_PREFIX = "0x"

/***
 * 将 16 进制字符转换成 [ByteArray]
 */
fun String.toBytes(): ByteArray {
    if (length > 0) {
        if (!isHex()) {
            throw IllegalArgumentException("invalid hex string : $this")
        }
        // The stripped remainder goes through this same function, so "0x0a" yields one byte, 10.
        if (this.startsWith("0x", ignoreCase = true)) {
            return this.substring(2).toBytes()
        }
        val ret = ByteArray(length / 2)
        var i = 0
        while (i < length) {
            ret[i / 2] = substring(i, i + 2).toInt(16).toByte()
            i += 2
        }
        return ret
    }
    return ByteArray(0)
}

/***
 * 将 16 进制字符转换成 Long 类型
 */
fun String.toLongFromHex(): Long {
    if (isHex()) {
        var hex = this
        if (hex.startsWith("0x", ignoreCase = true)) {
            hex = hex.substring(2, hex.length)
        }
        if (hex.isEmpty()) {
            return 0
        }
        // BigInteger.toLong keeps only the low 64 bits of longer values, and non-hex input falls
        // through to 0.
        return BigInteger(hex, 16).toLong()
    }
    return 0
}

fun ByteArray.toHex(prefix: String = ""): String {
    if (size == 0) {
        return prefix
    }
    val hexChars = StringBuilder(size * 2)
    for (byte in this) {
        val int = byte.toInt()
        // Parsed as (int and 0xFF) shr 4, so byte -1 becomes 255 then 15, giving 'f'; the mask
        // removes sign extension.
        hexChars.append(HEX_ARRAY[int and 0xFF shr 4])
        hexChars.append(HEX_ARRAY[int and 0x0F])
    }
    return "${prefix}${hexChars}"
}

fun ByteArray.to0xHex(): String {
    return toHex("0x")
}

fun ByteArray.concat(vararg others: ByteArray): ByteArray {
    var length = size
    others.forEach {
        length += it.size
    }
    val buff = ByteBuffer.allocate(length)
    buff.put(this)
    others.forEach {
        buff.put(it)
    }
    return buff.array()
}

fun String.isHex(): Boolean {
    if (length > 0) {
        val pattern = Regex("(0x)?[0-9a-f]*", RegexOption.IGNORE_CASE)
        return matches(pattern)
    }
    return true
}

/***
 * 截取子 [ByteArray]
 */
fun ByteArray.sub(start: Int, end: Int): ByteArray {
    // Equal bounds return an empty array before any range check; otherwise sub(1, 3) on four bytes
    // copies indexes 1 and 2.
    if(start == end) {
        return ByteArray(0)
    }
    if (end > this.size || start + 1 > end || start < 0) {
        throw IllegalArgumentException("check arguments:start=:$start,end=:$end")
    }
    val dest = ByteArray(end - start)
    System.arraycopy(this, start, dest, 0, end - start)
    return dest
}

fun ByteArray.set(source: ByteArray, offset: Int, start: Int) {
    val dest = this
    // Copies source from start to its end into this array at offset; System.arraycopy throws if it
    // does not fit.
    System.arraycopy(source, start, dest, offset, source.size - start)
}

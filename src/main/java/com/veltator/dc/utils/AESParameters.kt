/*
 * Pairs cipher parameters with a cipher name, and derives the key length from that name, using 16
 * when the lookup returns null.
 */
package com.veltator.dc.utils

data class AESParameters(val cipherParams: CipherParams, val cipher: String) {

    val keyLength = TWStoredKeyEncryption.getCipher(cipher)?.keyLength ?: 16  // 128-bit unless aes-256

}

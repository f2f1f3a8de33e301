package com.veltator.dc.utils

/**
 * The ciphers a stored keystore file can name in crypto.cipher, with their AES key length in
 * bytes.
 */
enum class TWStoredKeyEncryption(val cipher: String, val keyLength: Int) {
    TWStoredKeyEncryptionAes128Ctr("aes-128-ctr", 16),
    TWStoredKeyEncryptionAes256Ctr("aes-256-ctr", 32),
    TWStoredKeyEncryptionAes128Cbc("aes-128-cbc", 16);

    companion object {
        /**
         * Null for a cipher name that is not listed.
         */
        fun getCipher(cipher: String): TWStoredKeyEncryption? = values().firstOrNull { it.cipher == cipher }
    }
}

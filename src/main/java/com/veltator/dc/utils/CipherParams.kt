/*
 * Reads the iv from JSON, while the encryption type is fixed to AES-128-CTR.
 */
package com.veltator.dc.utils

import com.google.gson.JsonObject

class CipherParams(json: JsonObject) {
    val iv: String = json["iv"].asString
    val cipherEncryption: TWStoredKeyEncryption = TWStoredKeyEncryption.TWStoredKeyEncryptionAes128Ctr
}

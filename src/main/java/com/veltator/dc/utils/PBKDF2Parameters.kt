/*
 * Holds PBKDF2 settings read from a JSON object's salt, dklen and c fields; the companion
 * constants are defaults.
 */
package com.veltator.dc.utils

import com.google.gson.JsonObject

class PBKDF2Parameters(json: JsonObject) : CryptParameters {
    val salt: ByteArray = json["salt"].asString.toBytes()
    override val desiredKeyLength: Int = json["dklen"].asInt
    val iterations: Int = json["c"].asInt

    companion object {
        const val defaultDesiredKeyLength = 32
        const val defaultIterations = 262144
    }
}

/*
 * Holds scrypt settings read from a JSON object's salt, dklen, n, p and r fields.
 */
package com.veltator.dc.utils

import com.google.gson.JsonObject

class ScryptParameters(json: JsonObject) : CryptParameters {
    val salt: ByteArray
    override val desiredKeyLength: Int
    val n: Int
    val p: Int
    val r: Int

    companion object {
        const val defaultDesiredKeyLength = 32
        /**
         * The standard cost N is 2^18 = 262144; the weak preset uses 2^14 = 16384 with p set to 4.
         */
        const val standardN = 1 shl 18
        const val standardP = 1
        const val weakN: Int = 1 shl 14
        const val weakP = 4
        const val defaultR = 8
    }

    init {
        salt = json["salt"].asString.toBytes()
        desiredKeyLength = json["dklen"].asInt
        n = json["n"].asInt
        p = json["p"].asInt
        r = json["r"].asInt
    }
}

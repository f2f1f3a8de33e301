package com.veltator.dc.utils

/**
 * Contract for parameter types that report the key length they need.
 */
interface CryptParameters {
    val desiredKeyLength: Int
}

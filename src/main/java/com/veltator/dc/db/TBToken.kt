/*
 * Holds one token's metadata; only id is mutable, defaulting to 0 when not passed.
 */
package com.veltator.dc.db

data class TBToken(
    var id: Int = 0,
    val chainId: String,
    val decimals: Int,
    val fullName: String,
    val minimumSendAmount: String,
    val status: String,
    val symbol: String,
    val tokenAddress: String,
    val tokenLogo: String,
    val tokenType: String
)

/*
 * Immutable per-token asset record: symbol, chain, logo, share percent, balance, price and value.
 */
package com.veltator.dc.bean

import java.math.BigDecimal

data class TokenDetailAsset(
    val id: Int,
    val coinType: Int,
    val symbol: String,
    val chainName: String,
    val tokenLogo: String,
    val percent: BigDecimal,
    val balance: BigDecimal,
    val price: BigDecimal,
    val value: BigDecimal,
)

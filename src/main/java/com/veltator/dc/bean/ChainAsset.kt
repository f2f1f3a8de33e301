/*
 * Pairs a coin type number and a token string with a decimal amount.
 */
package com.veltator.dc.bean

import java.math.BigDecimal

data class ChainAsset(
    val coinTypeValue: Int,
    val token: String,
    val value: BigDecimal
)

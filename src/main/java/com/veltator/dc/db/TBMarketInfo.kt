/*
 * Holds one token's price snapshot; BigDecimal keeps prices and percent changes exact.
 */
package com.veltator.dc.db

import java.math.BigDecimal

data class TBMarketInfo(
    val tokenId: Int,
    val percentChange1H: BigDecimal,
    val percentChange24H: BigDecimal,
    val price: BigDecimal,
    val priceBefore24H: BigDecimal,
    val updateTime: Long
)

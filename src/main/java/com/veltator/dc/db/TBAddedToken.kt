package com.veltator.dc.db

import java.math.BigDecimal

/**
 * A token a wallet holds; keyed by (tokenId, walletId). state 1 counts as successfully added.
 */
data class TBAddedToken(
    val tokenId: Int,
    val walletId: Long,
    val balance: BigDecimal,
    val state: Int
)

package com.veltator.dc.db

/**
 * One derived address of a wallet; keyed by (walletId, coinType, address). added is 1 once the
 * chain is added to the wallet.
 */
data class TBAddress(
    val coinType: Int,
    val address: String,
    val account: Int,
    val change: Int,
    val addressIndex: Int,
    val walletId: Long,
    val chainId: String,
    val added: Int
)

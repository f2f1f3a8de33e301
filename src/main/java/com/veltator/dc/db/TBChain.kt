/*
 * Holds one chain's settings as read-only values; data-class equality compares all ten fields.
 */
package com.veltator.dc.db

data class TBChain(
    val coinType: Int,
    val chainId: String,
    val feeTokenAddress: String,
    val isAllowCustomToken: Boolean,
    val isSupportMemo: Boolean,
    val isUtxo: Boolean,
    val name: String,
    val networkShort: String,
    val status: String,
    val supportContractType: String
)

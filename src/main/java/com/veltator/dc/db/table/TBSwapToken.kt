/*
 * Row tying a token id to a chain and a swap contract.
 */
package com.veltator.dc.db.table

data class TBSwapToken(
    val id: Int,
    val chainId: String,
    val swapContract: String,
    val swapChain: String
)

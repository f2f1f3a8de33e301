/*
 * Row linking a chain id to a logo and a swap chain name.
 */
package com.veltator.dc.db.table

data class TBSwapChain(
    val chainId: String,
    val logo: String,
    val swapChain: String,
    val swapChainName: String
)

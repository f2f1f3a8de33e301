/*
 * Pairs an RPC endpoint's name and URL with its coin type.
 */
package com.veltator.dc.bean

data class RPCUI(val coinType: Int, val name: String, val url: String)

package com.veltator.dc.db

/**
 * An RPC node of a chain. id 0 lets the database assign one; type 0 marks a built-in node and
 * state 1 the selected node of its coinType.
 */
data class RPC(
    var id: Int = 0,
    val coinType: Int,
    val chainName: String,
    val url: String,
    val providerName: String,
    val extend: String,
    val type: Int,
    val state: Int
)

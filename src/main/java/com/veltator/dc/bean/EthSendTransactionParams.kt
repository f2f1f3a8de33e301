/*
 * Transaction fields as strings; only from and to are required, and the rest default to null.
 */
package com.veltator.dc.bean

class EthSendTransactionParams(
    val from: String,
    val to: String,
    val data: String? = null,
    val value: String? = null,
    val gas: String? = null,
    val gasPrice: String? = null,
    val nonce: String? = null,
)

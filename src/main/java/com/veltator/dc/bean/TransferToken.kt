/*
 * Mutable record of one token on a chain: identity, contract and format fields plus BigDecimal
 * balance and price.
 */
package com.veltator.dc.bean

import java.math.BigDecimal

data class TransferToken(

    var id: Int,

    var coinType: Int,

    var chainId: String,

    var logo: String,

    var tokenAddress: String,

    var isUtxo: Boolean,

    var isSupportMemo: Boolean,

    var symbol: String,

    var decimals: Int,

    var tokenType: String,

    var balance: BigDecimal,

    var price: BigDecimal,
)

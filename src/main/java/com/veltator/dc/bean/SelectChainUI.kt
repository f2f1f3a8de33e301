/*
 * Mutable chain-and-token row whose coinType defaults to -1, while the other numeric fields start
 * at zero.
 */
package com.veltator.dc.bean

import java.math.BigDecimal

data class SelectChainUI(
    var logo: String = "",
    var chainId: String = "",
    var name: String = "",
    var coinType: Int = -1,
    var symbol: String = "",
    var tokenId: Int = 0,
    var balance: BigDecimal = BigDecimal.ZERO,
    var price: BigDecimal = BigDecimal.ZERO
)

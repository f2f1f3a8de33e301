/*
 * Extends BaseTokenUI with contract, token type, swap contract and decimals fields, and starts the
 * 24-hour change at zero.
 */
package com.veltator.dc.bean

import java.math.BigDecimal

class SwapTokenUI : BaseTokenUI() {
    var tokenAddress = ""
    var tokenType = ""
    var swapContract = ""
    var decimals = 0
    override var percentChange24H: BigDecimal = BigDecimal.ZERO

}

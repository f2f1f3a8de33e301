/*
 * Mutable holder for one token's balance, price, logo and chain details, with every field starting
 * at an empty string or zero.
 */
package com.veltator.dc.bean

import java.math.BigDecimal

class LocalTokenDetailUI {
    var symbol = ""
    var id = 0;
    var balance: BigDecimal = BigDecimal.ZERO
    var name = ""
    var price: BigDecimal = BigDecimal.ZERO
    var tokenLogo: String = ""
    var chainId: String = ""
    var coinType: Int = 0
}

/*
 * Mutable token row model whose value is price times quantity, and where plus merges two rows'
 * quantities.
 */
package com.veltator.dc.bean

import java.math.BigDecimal

data class TokenUI(
    var id: Int,
    var symbol: String,
    var logo: String,
    var coinType: Int = 0,
    var price: BigDecimal = BigDecimal.ZERO,
    var percentChange24H: BigDecimal = BigDecimal.ZERO,
    var quantity: BigDecimal = BigDecimal.ZERO,
    var priceChange: String = "0",
    val multiChain: Boolean = false
) {
    /**
     * Computed once at construction, e.g. price 2 and quantity 3 give 6; later edits to price or
     * quantity leave it stale.
     */
    val value: BigDecimal = price.multiply(quantity)

    /**
     * Keeps every field of this except the summed quantity, and copy recomputes value from it.
     */
    operator fun plus(other: TokenUI): TokenUI {
        //NOTE: 这里是复制了this,而不是复制other
        return this.copy(quantity = quantity.add(other.quantity))
    }
}

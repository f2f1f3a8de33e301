/*
 * Holds a token's display data; equality and hashing use only id, and value converts the balance
 * into another currency's units.
 */
package com.veltator.dc.bean

import java.math.BigDecimal
import java.math.RoundingMode

open class BaseTokenUI {

    open var coinType = 0

    open var id = 0

    open var isUtxo = false

    var multiChain = false

    open var symbol = ""

    open var logo = ""

    open var price: BigDecimal = BigDecimal.ZERO

    open var percentChange24H: BigDecimal = BigDecimal.ZERO

    open var balance: BigDecimal = BigDecimal.ZERO

    var currencyValue: BigDecimal = BigDecimal.ZERO

    /**
     * Mutates and returns the left operand, so a + b changes the balance of a.
     */
    operator fun plus(other: BaseTokenUI) : BaseTokenUI {
        this.balance = balance + other.balance
        return this
    }

    override fun equals(other: Any?): Boolean {
        if (other is BaseTokenUI) {
            return other.id == id
        }
        return false
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * Example: price 2, currencyPrice 4 and balance 10 give 2/4 = 0.500000, times 10 = 5.000000; a
     * zero or negative currencyPrice yields zero.
     */
    fun value(currencyPrice: BigDecimal): BigDecimal {
        val exchangeRatio = if (currencyPrice > BigDecimal.ZERO) {
            price.divide(currencyPrice, 6, RoundingMode.UP)
        } else {
            BigDecimal.ZERO
        }
        return exchangeRatio * balance
    }
}

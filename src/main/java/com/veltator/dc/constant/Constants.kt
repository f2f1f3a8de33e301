/*
 * Holds shared constants: decimal places for displayed amounts, placeholder texts, a fetch delay,
 * two storage keys, integer codes for operation kinds and Ethereum gas defaults as BigDecimal.
 */
package com.veltator.dc.constant

import java.math.BigDecimal

object Constants {
    const val DECIMALS_CURRENCY_UI = 2
    const val DECIMALS_TOKEN_UI = 6
    const val TEXT_NO_VALUE = "--"
    const val TEXT_HIDE_ASSET = "***"
    const val FETCH_CHAINS_DATA_DELAY = 10 * 60

    const val KEY_ENCRYPT = "ENC"
    const val KEY_PIN = "PIN"

    const val Send = 0
    const val Receive = 1
    const val GetCoinType = 2
    const val Swap = 3
    const val GetChainId = 4
    const val GetTokenIdAndSymbol = 5
    const val NFTSend = 6

    val ETHEREUM_MIN_GAS_LIMIT: BigDecimal = BigDecimal.valueOf(21000)

    val ETHEREUM_DEFAULT_GAS_PRICE: BigDecimal = BigDecimal.valueOf(150000000000)

    @Retention(AnnotationRetention.RUNTIME)
    annotation class PageType
}

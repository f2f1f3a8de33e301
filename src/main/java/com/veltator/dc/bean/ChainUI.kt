/*
 * Immutable chain display row; every field has a default, so ChainUI() is valid.
 */
package com.veltator.dc.bean

import java.math.BigDecimal

data class ChainUI(
    val coinType: Int = 0,
    val logo: String = "",
    val name: String = "",
    val value: BigDecimal = BigDecimal.ZERO,
    val address: String = "",
)

/*
 * Wallet display record; every property has a default, and only address, chainName, isCurrent and
 * balance can be reassigned.
 */
package com.veltator.dc.bean

import java.math.BigDecimal

data class WalletUI(
    val id: Long = -1,
    val name: String = "",
    var address: String = "",
    var chainName: String = "",
    val chains: List<ChainAsset> = emptyList(),
    val coinType: Int = -1,
    val backup: Boolean = false,
    var isCurrent: Boolean = false,
    var balance: BigDecimal = BigDecimal.ZERO,
)

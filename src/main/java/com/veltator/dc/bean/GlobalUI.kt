/*
 * Holds the selected wallet id, with -1 as its default.
 */
package com.veltator.dc.bean

data class GlobalUI(
    val selectedWalletId: Long = -1,
)

/*
 * Holds a market entry, with quantity and difference kept as strings.
 */
package com.veltator.dc.bean

data class Dex(
    val marketId: Int,
    val logo: String,
    val name: String,
    val quantity: String,
    val difference: String,
) {

}

/*
 * Currency display data; id is declared in the body, so equals, hashCode and copy ignore it.
 */
package com.veltator.dc.bean

data class CurrencyUI(val logo: String = "", val symbol: String = "", val name: String = "") {
    var id = 0
}

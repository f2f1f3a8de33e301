/*
 * Extends the base token model with two nullable Int fields and a chain name.
 */
package com.veltator.dc.bean

import java.math.BigDecimal

class AddTokenUI : BaseTokenUI() {

    var added: Int? = null
    var newAdded: Int? = null

    var chainName = ""

    override var balance: BigDecimal = BigDecimal.ZERO

    /**
     * Both accessors just forward to the base property, adding no behaviour.
     */
    override var isUtxo: Boolean
        get() = super.isUtxo
        set(value) { super.isUtxo = value }
}

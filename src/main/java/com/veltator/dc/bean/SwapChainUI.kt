/*
 * Mutable chain description for swaps, including a fee token address and a UTXO flag.
 */
package com.veltator.dc.bean

class SwapChainUI {
    var chainId = ""
    var name = ""
    var logo = ""
    var coinType = 0
    var feeTokenAddress = ""
    var isUtxo = false
}

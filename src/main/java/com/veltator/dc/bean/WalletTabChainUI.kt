/*
 * Pairs a chain name with an address, both mutable and empty by default.
 */
package com.veltator.dc.bean

class WalletTabChainUI {
    var chainName: String = ""
    var address: String = ""
}

/*
 * Holds a token's symbol and contract address together with its chain name and coin type.
 */
package com.veltator.dc.bean

class TokenContractUI {
    var symbol = ""

    /**
     * 合约地址
     */
    var tokenAddress: String = ""
    var chainName = ""
    var coinType = 0
}

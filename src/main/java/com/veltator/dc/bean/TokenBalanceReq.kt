/*
 * Request fields for one token balance lookup, defaulting to a NATIVE token with 8 decimals.
 */
package com.veltator.dc.bean

class TokenBalanceReq {
    var id = 0
    var tokenAddress: String = ""
    var tokenType: String = "NATIVE"
    var coinType = 0
    var decimals = 8
    var chainId: String = ""
}

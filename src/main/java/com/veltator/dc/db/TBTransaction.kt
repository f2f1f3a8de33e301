/*
 * Record of one transfer, pairing both the amount and the fee with a unit string, plus a type
 * label and a hash.
 */
package com.veltator.dc.db

import java.math.BigDecimal

/**
 * createTime defaults to epoch seconds cast to Int, so 1,700,000,000,500 ms stores 1,700,000,000;
 * only id can be reassigned.
 */
data class TBTransaction(var id: Int = 0,
                         val coinType: Int,
                         val tokenId: Int,
                         val from: String,
                         val to: String,
                         val quantify: BigDecimal,
                         val quantifyUnit: String,

                         val fee: BigDecimal,
                         val feeUnit: String,

                         val type: String,
                         val hash: String,
                         val createTime: Int = (System.currentTimeMillis() / 1000).toInt()
                         )

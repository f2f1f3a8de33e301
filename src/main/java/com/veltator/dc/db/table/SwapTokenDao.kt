/*
 * Stores swap tokens, then counts a chain's tokens or lists them for a wallet id.
 */
package com.veltator.dc.db.table

import com.veltator.dc.bean.SwapTokenUI

interface SwapTokenDao {
    fun add(items: List<TBSwapToken>)

    fun clear()

    fun sizeOfChain(chainId: String): Int

    fun getByChain(chainId: String, walletId: Long): List<SwapTokenUI>
}

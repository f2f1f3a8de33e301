/*
 * Declares access to TBChain rows in tb_chain, whose key is coinType: bulk insert, clearing,
 * counting, and lookups by coinType or chainId.
 */
package com.veltator.dc.db

import com.veltator.dc.bean.SelectChainUI

interface ChainDao {
    fun addItem(list: List<TBChain>)

    fun clear()

    fun getAsSelectChainUIs(): List<SelectChainUI>

    fun getChainsForToken(symbol: String): List<SelectChainUI>

    fun getChain(coinType: Int): TBChain?

    fun getChain(chainId: String): TBChain?

    fun getAll(): List<TBChain>

    fun size(): Int

    fun findByChainId(chainId: String): TBChain?
}

/*
 * Inserts and reads TBMarketInfo rows of tb_market_info, keyed by tokenId.
 */
package com.veltator.dc.db

interface MarketInfoDao {
    fun add(items: List<TBMarketInfo>)

    fun getAll(): List<TBMarketInfo>

    fun findItem(id: Int): TBMarketInfo?
}

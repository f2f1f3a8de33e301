/*
 * Adds TBTransaction records and reads them back by hash or by coin type.
 */
package com.veltator.dc.db

interface TransactionDao {
    fun add(item: TBTransaction)

    fun getByHash(hash: String): TBTransaction?

    fun getByChain(coinType: Int): List<String>
}

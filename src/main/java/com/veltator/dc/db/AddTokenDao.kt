/*
 * Declares reads and writes of TBAddedToken rows in tb_added_token: single and batch insert,
 * update and delete, a balance update by walletId and tokenId, and per-wallet lookups and counts.
 */
package com.veltator.dc.db

import java.math.BigDecimal

interface AddTokenDao {
    fun add(tokens: List<TBAddedToken>)

    fun add(token: TBAddedToken)

    fun update(tokens: List<TBAddedToken>)

    fun update(token: TBAddedToken)

    fun update(walletId: Long, tokenId: Int, balance: BigDecimal)

    fun delete(tokens: List<TBAddedToken>)

    fun deleteWallet(walletId: Long)

    fun getAllOfWallet(wid: Long): List<TBAddedToken>

    fun get(wid: Long, tid: Int): TBAddedToken?

    fun addedTokenSuccessfulCountOfWallet(wid: Long): Int
}

/*
 * Declares access to TBAddress rows in tb_address, keyed by walletId, coinType and address: batch
 * insert, updates, dropping a wallet's rows, marking a chain added, and per-wallet or per-chain
 * lookups.
 */
package com.veltator.dc.db

import com.veltator.dc.bean.WalletTabChainUI

interface AddressDao {
    fun add(items: List<TBAddress>)

    fun update(items: List<TBAddress>)

    fun update(item: TBAddress)

    fun deleteWallet(walletId: Long)

    fun updateChain2Added(walletId: Long, chainId: String)

    fun getAllOfWalletId(walletId: Long): List<TBAddress>

    fun getNotAddedOfWalletId(walletId: Long): List<TBAddress>

    fun getAddressesOfWallet(walletId: Long): List<TBAddress>

    fun getAddressForChainOfWallet(coinType: Int, walletId: Long): WalletTabChainUI?

    fun getAddressesOfChain(walletId: Long, coinType: Int): List<TBAddress>
}

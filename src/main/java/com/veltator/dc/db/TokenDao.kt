/*
 * Declares the token queries the app relies on: bulk adding and clearing of TBToken rows,
 * per-wallet lists of added tokens and of tokens to add or not, lookups by id, chain, coin type or
 * symbol, and a chain's native, fee or transfer token. Results come back either as TBToken rows or
 * as UI beans, and single lookups are nullable, so callers must handle a missing match.
 */
package com.veltator.dc.db

import com.veltator.dc.bean.AddTokenUI
import com.veltator.dc.bean.AssetTokenUI
import com.veltator.dc.bean.LocalTokenDetailUI
import com.veltator.dc.bean.TokenBalanceReq
import com.veltator.dc.bean.TokenContractUI
import com.veltator.dc.bean.TransferToken

interface TokenDao {
    fun size(): Int

    fun getAddedTokensAsTBToken(walletId: Long): List<TBToken>


    fun addItem(list: List<TBToken>)

    fun clear()

    /**
     * The nullable result means a chain id with no fee token gives callers null to handle.
     */
    fun findFeeToken(chainId: String): TBToken?


    fun findTokensToAddOrNot(walletId: Long, keywords: String): List<AddTokenUI>

    fun getTokensToAddOrNot(walletId: Long): List<AddTokenUI>

    fun getTokensToAddOrNotPaged(walletId: Long, start: Int, limit: Int): List<AddTokenUI>

    fun findTokenForContractInfo(tokenId: Int): TokenContractUI?

    fun findById(id: Int): TBToken?

    fun getTokenUI(tokenId: Int): AssetTokenUI?

    fun getAsTokenUIs(walletId: Long): List<AssetTokenUI>

    fun getAsTokenUIsOfChain(coinType: Int): List<AssetTokenUI>

    fun getAsTokenUIsSlip(offset: Int, limit: Int): List<AssetTokenUI>

    fun getChainLogo(chainId: String): String?

    fun getNativeToken(chainId: String): TBToken?

    fun getTransferToken(walletId: Long, tokenId: Int): TransferToken?

    fun getAddedTokensAsTokenUIOfWalletIdForCoinType(walletId: Long, coinType: Int): List<AssetTokenUI>

    /**
     * Overloaded below with an Int coinType key; passing a String chain id picks this version.
     */
    fun getTransferFeeToken(chainId: String): TransferToken?


    fun getAddedTokensAsTokenUIOfWalletId(walletId: Long): List<AssetTokenUI>

    fun getTokenOfBalance(tokenId: Int): TokenBalanceReq?

    fun findTokensBySymbolOfWallet(walletId: Long, symbol: String): List<LocalTokenDetailUI>

    fun getTransferFeeToken(coinType: Int): TransferToken?

    fun getAll(): List<TBToken>
}

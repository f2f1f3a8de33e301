/*
 * Exercises the Room DAOs against an in-memory AppDatabase: tokens joined with their chain, market
 * info and per-wallet added rows; chain lookup and active-only listing; per-wallet addresses;
 * insert conflict handling for added tokens; RPC node selection; and market info replacement.
 * JUnit makes a new instance for each test, so every test starts with an empty database, and
 * @After closes it. Main-thread queries are allowed so each DAO call completes before the next
 * assertion.
 */
package com.veltator.dc.db

import android.app.Application
import androidx.room.Room
import java.math.BigDecimal
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DaoTest {
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java)
        .allowMainThreadQueries().build()

    /**
     * eth and btc are ACTIVE and old is INACTIVE, which is why getAll returns only the first two;
     * the first argument is the coin type that getChain(Int) and the coinType assertions match on.
     */
    private val eth = TBChain(60, "eth", "0x0", true, false, false, "Ethereum", "ETH", "ACTIVE", "ERC20")
    private val btc = TBChain(0, "btc", "", false, false, true, "Bitcoin", "BTC", "ACTIVE", "")
    private val old = TBChain(5, "old", "", false, false, false, "Old", "OLD", "INACTIVE", "")

    /**
     * Every fixture shares the same fixed fields, ACTIVE status among them; only id, chain,
     * symbol, address and type vary, and the logo is built from the id.
     */
    private fun token(id: Int, chainId: String, symbol: String, address: String, type: String) =
        TBToken(id, chainId, 18, symbol, "0", "ACTIVE", symbol, address, "logo$id", type)

    @After
    fun close() = db.close()

    @Test
    fun tokensJoinTheirChainMarketInfoAndTheWalletsAddedTokens() {
        db.chainDao().addItem(listOf(eth, btc))
        db.tokenDao().addItem(listOf(token(1, "eth", "ETH", "0x0", "NATIVE"), token(2, "eth", "USDT", "0xdac", "ERC20"),
            token(3, "btc", "BTC", "", "NATIVE")))
        // Only token 1 gets market info, so token 2 must read a zero price through the join.
        db.marketInfoDao().add(listOf(TBMarketInfo(1, BigDecimal.ONE, BigDecimal("2.5"), BigDecimal("3000.12"), BigDecimal("2900"), 1L)))
        // Wallet 7 holds token 1 and wallet 8 holds token 3, so asking for token 1 in wallet 8
        // hits a missing added row.
        db.addTokenDao().add(listOf(TBAddedToken(1, 7L, BigDecimal("1.5"), 1), TBAddedToken(3, 8L, BigDecimal("0.1"), 1)))

        // Balance comes from wallet 7's added row, price from the market info row's third decimal,
        // 3000.12, and coinType from the eth chain, 60.
        val held = db.tokenDao().getTransferToken(7L, 1)!!
        assertEquals(BigDecimal("1.5"), held.balance)
        assertEquals(BigDecimal("3000.12"), held.price)
        assertEquals(60, held.coinType)
        // another wallet's row is not joined; no row and no market info read as zero
        assertEquals(BigDecimal.ZERO, db.tokenDao().getTransferToken(8L, 1)!!.balance)
        assertEquals(BigDecimal.ZERO, db.tokenDao().getTransferToken(7L, 2)!!.price)

        // The test expects token 1 as eth's fee token, the one whose address 0x0 matches the
        // address given in the eth chain fixture.
        assertEquals("0x0", db.tokenDao().findFeeToken("eth")!!.tokenAddress)
        // Query order is not asserted, so the list is sorted by descending coin type first: 60 for
        // ETH, then 0 for BTC.
        assertEquals(listOf("ETH", "BTC"), db.chainDao().getAsSelectChainUIs().sortedBy { -it.coinType }.map { it.symbol })

        // added is set only where wallet 7 has an added row: token 1 has one, token 2 has none.
        val toAdd = db.tokenDao().getTokensToAddOrNot(7L).associateBy { it.id }
        assertNotNull(toAdd[1]!!.added)
        assertNull(toAdd[2]!!.added)
        assertTrue("BTC chain is utxo", toAdd[3]!!.isUtxo)
        // The pattern is a SQL LIKE pattern: US% matches USDT but not ETH or BTC, so only id 2
        // comes back.
        assertEquals(listOf(2), db.tokenDao().findTokensToAddOrNot(7L, "US%").map { it.id })
    }

    @Test
    fun chainsAreFoundByCoinTypeOrIdAndOnlyActiveOnesListed() {
        db.chainDao().addItem(listOf(eth, btc, old))
        // size() counts the inactive chain too, while getAll() below returns only eth and btc.
        assertEquals(3, db.chainDao().size())
        assertEquals("Bitcoin", db.chainDao().getChain(0)!!.name)
        assertEquals(60, db.chainDao().getChain("eth")!!.coinType)
        assertEquals(setOf("eth", "btc"), db.chainDao().getAll().map { it.chainId }.toSet())
        // replaced on the same key
        db.chainDao().addItem(listOf(eth.copy(name = "Ether")))
        assertEquals("Ether", db.chainDao().findByChainId("eth")!!.name)
        // After clear, getChain(60) returns null rather than throwing.
        db.chainDao().clear()
        assertEquals(0, db.chainDao().size())
        assertNull(db.chainDao().getChain(60))
    }

    @Test
    fun addressesArePerWalletAndChainsMarkedAdded() {
        db.chainDao().addItem(listOf(eth, btc))
        val dao = db.addressDao()
        // Wallet 1 has an eth and a btc address, wallet 2 one eth address; the first argument is
        // the coin type used by the per-chain queries.
        dao.add(listOf(TBAddress(60, "0xa", 0, 0, 0, 1L, "eth", 0), TBAddress(0, "bc1a", 0, 0, 0, 1L, "btc", 0),
            TBAddress(60, "0xb", 0, 0, 0, 2L, "eth", 0)))
        assertEquals(2, dao.getAddressesOfWallet(1L).size)
        assertEquals(listOf("0xb"), dao.getAddressesOfChain(2L, 60).map { it.address })

        // Marks only wallet 1's eth address as added, leaving its btc address and wallet 2's eth
        // address not added.
        dao.updateChain2Added(1L, "eth")
        assertEquals(listOf("bc1a"), dao.getNotAddedOfWalletId(1L).map { it.address })
        assertEquals(1, dao.getNotAddedOfWalletId(2L).size)
        // chainName comes from the eth chain fixture, so this query joins the chain table.
        val tab = dao.getAddressForChainOfWallet(60, 1L)!!
        assertEquals("Ethereum" to "0xa", tab.chainName to tab.address)

        // Deletes wallet 1's rows only; wallet 2's address stays.
        dao.deleteWallet(1L)
        assertTrue(dao.getAllOfWalletId(1L).isEmpty())
        assertEquals(1, dao.getAllOfWalletId(2L).size)
    }

    @Test
    fun addedTokensKeepOrReplaceRowsAndUpdateBalances() {
        val dao = db.addTokenDao()
        // Both rows belong to wallet 7; the later count of 1 matches the one row whose last
        // argument is 1.
        dao.add(listOf(TBAddedToken(1, 7L, BigDecimal.ONE, 1), TBAddedToken(2, 7L, BigDecimal.ONE, 0)))
        // the list add keeps an existing row, the single add replaces it
        dao.add(listOf(TBAddedToken(1, 7L, BigDecimal.TEN, 0)))
        assertEquals(BigDecimal.ONE, dao.get(7L, 1)!!.balance)
        dao.add(TBAddedToken(1, 7L, BigDecimal.TEN, 1))
        assertEquals(BigDecimal.TEN, dao.get(7L, 1)!!.balance)

        // update changes only the balance; BigDecimal equals also compares scale, so the stored
        // value must keep the scale of 0.000001.
        dao.update(7L, 2, BigDecimal("0.000001"))
        assertEquals(BigDecimal("0.000001"), dao.get(7L, 2)!!.balance)
        assertEquals(1, dao.addedTokenSuccessfulCountOfWallet(7L))
        dao.deleteWallet(7L)
        assertTrue(dao.getAllOfWallet(7L).isEmpty())
    }

    @Test
    fun selectingAnRpcMarksItTheOnlySelectedNodeOfItsChain() {
        val dao = db.rpcDao()
        // A 0 id lets the database assign one; add returns the new row id, which the a > 0 and b >
        // a check relies on.
        val a = dao.add(RPC(0, 60, "eth", "https://a", "A", "", 0, 1)).toInt()
        val b = dao.add(RPC(0, 60, "eth", "https://b", "B", "", 1, 0)).toInt()
        val c = dao.add(RPC(0, 0, "btc", "https://c", "C", "", 0, 1)).toInt()
        assertTrue(a > 0 && b > a)

        // select returns the number of rows it updated: both coin-type-60 nodes, b set to state 1
        // and a to 0, while the btc node keeps state 1.
        assertEquals(2, dao.select(60, b))
        assertEquals(listOf(0, 1), dao.getOfChain(60).sortedBy { it.id }.map { it.state })
        assertEquals(1, dao.getById(c)!!.state)

        assertEquals(2, dao.size())
        // Only b survives, the one node whose seventh constructor argument is 1; a and c, both 0
        // there, are removed.
        dao.deleteAllBuiltIn()
        assertEquals(listOf(b), dao.getAll().map { it.id })
        assertNull(dao.getById(a))
    }

    @Test
    fun marketInfoIsReplacedPerToken() {
        val dao = db.marketInfoDao()
        dao.add(listOf(TBMarketInfo(1, BigDecimal.ONE, BigDecimal.ONE, BigDecimal("10"), BigDecimal("9"), 1L)))
        // Same token id with a newer price and timestamp: the row is replaced, not duplicated, and
        // token 2 has no row at all.
        dao.add(listOf(TBMarketInfo(1, BigDecimal.ONE, BigDecimal.ONE, BigDecimal("11"), BigDecimal("9"), 2L)))
        assertEquals(1, dao.getAll().size)
        assertEquals(BigDecimal("11"), dao.findItem(1)!!.price)
        assertNull(dao.findItem(2))
    }
}

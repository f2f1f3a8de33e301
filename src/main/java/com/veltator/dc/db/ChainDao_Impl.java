/*
 * Writes TBChain rows to the tb_chain table and reads them back, either as whole TBChain rows or
 * as SelectChainUI rows joined with token, added-token and market-price data. Writes go through an
 * INSERT OR REPLACE adapter and a shared DELETE statement, each inside a transaction on __db that
 * commits only after setTransactionSuccessful is reached. Every read acquires a pooled
 * RoomSQLiteQuery, binds its arguments, opens a cursor, maps each row field by field, and then
 * closes the cursor and releases the query in a finally block. Booleans are stored and read as 0/1
 * integers, and balance and price text passes through __converters into BigDecimal.
 */
package com.veltator.dc.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.veltator.dc.bean.SelectChainUI;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ChainDao_Impl implements ChainDao {
  /**
   * Database that every statement and query runs on; it also supplies the transactions used by
   * addItem and clear.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every addItem call; it binds each TBChain into the
   * ten placeholders of its INSERT OR REPLACE.
   */
  private final EntityInsertionAdapter<TBChain> __insertionAdapterOfTBChain;

  /**
   * Shared DELETE statement; clear must release each copy it acquires so that later calls can
   * reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * Turns the balance and price text columns into BigDecimal, and is used only by the two joined
   * SelectChainUI queries.
   */
  private final Converters __converters = new Converters();

  /**
   * The insert adapter and the delete statement are built up front against the given database,
   * while the read queries are built fresh on each call.
   */
  public ChainDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTBChain = new EntityInsertionAdapter<TBChain>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that collides with an existing row on a unique or primary-key
        // constraint replaces the old row instead of failing. The column order here fixes the
        // placeholder indexes used in bind.
        return "INSERT OR REPLACE INTO `tb_chain` (`coinType`,`chainId`,`feeTokenAddress`,`isAllowCustomToken`,`isSupportMemo`,`isUtxo`,`name`,`networkShort`,`status`,`supportContractType`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TBChain value) {
        // Placeholder indexes are 1-based and follow the column list of createQuery; coinType is a
        // primitive int, so it has no null branch.
        stmt.bindLong(1, value.getCoinType());
        // A nullable text field binds SQL NULL instead of passing null to bindString.
        if (value.getChainId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getChainId());
        }
        if (value.getFeeTokenAddress() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFeeTokenAddress());
        }
        final int _tmp;
        // Booleans are stored as integers, true as 1 and false as 0, matching the != 0 test used
        // when rows are read back.
        _tmp = value.isAllowCustomToken() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isSupportMemo() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isUtxo() ? 1 : 0;
        stmt.bindLong(6, _tmp_2);
        if (value.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getName());
        }
        if (value.getNetworkShort() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getNetworkShort());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getStatus());
        }
        if (value.getSupportContractType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSupportContractType());
        }
      }
    };
    // Created once; its DELETE takes no arguments, so the same compiled statement can serve every
    // clear call.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tb_chain";
        return _query;
      }
    };
  }

  @Override
  public void addItem(final List<TBChain> list) {
    // Room's check that this blocking call is not being made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The whole list goes into one transaction. If any insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back every row of this call, so a list of three whose third
    // item fails stores none of them. An empty list commits nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTBChain.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released only after it ends, in
    // finally, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // Removes every tb_chain row whatever its status, unlike getAll, which reads only ACTIVE
      // rows.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  /**
   * Lists one SelectChainUI per ACTIVE chain that has a NATIVE token row, carrying that token's id
   * and symbol, the balance from tb_added_token and the price from tb_market_info.
   */
  @Override
  public List<SelectChainUI> getAsSelectChainUIs() {
    // INNER JOIN drops chains with no NATIVE token row. The LEFT JOINs keep chains whose token has
    // no added-token or market row, leaving balance or price NULL. GROUP BY chainId folds these
    // into one row per chain, and SQLite takes the bare columns from one row of the group, so a
    // native token with two tb_added_token rows still yields one item carrying one of the two
    // balances.
    final String _sql = "\n"
            + "        SELECT tokenLogo AS logo,name,tb_chain.chainId,coinType as coinType,tb_token.symbol,tb_token.id as tokenId,tb_added_token.balance,tb_market_info.price\n"
            + "        FROM tb_chain\n"
            + "        INNER JOIN tb_token ON tb_chain.chainId=tb_token.chainId AND tb_token.tokenType=\"NATIVE\"\n"
            + "        LEFT JOIN tb_added_token ON tb_added_token.tokenId=tb_token.id\n"
            + "        LEFT JOIN tb_market_info ON tb_market_info.tokenId = tb_token.id\n"
            + "        WHERE tb_chain.status=\"ACTIVE\"\n"
            + "        GROUP BY tb_chain.chainId\n"
            + "    ";
    // Zero bind arguments; release in finally hands the pooled query back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks DBUtil for the cursor as it is, without copying it into memory; null means no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getCount only sizes the list. Rows are read until moveToNext returns false, so an empty
      // result gives an empty list, never null.
      final List<SelectChainUI> _result = new ArrayList<SelectChainUI>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SelectChainUI _item;
        final String _tmpLogo;
        // Columns are read by position, so positions 0 to 7 must keep the order of the SELECT
        // list: logo, name, chainId, coinType, symbol, tokenId, balance, price.
        if (_cursor.isNull(0)) {
          _tmpLogo = null;
        } else {
          _tmpLogo = _cursor.getString(0);
        }
        final String _tmpName;
        if (_cursor.isNull(1)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(1);
        }
        final String _tmpChainId;
        if (_cursor.isNull(2)) {
          _tmpChainId = null;
        } else {
          _tmpChainId = _cursor.getString(2);
        }
        final int _tmpCoinType;
        // coinType and tokenId are read straight into int locals, with no null branch.
        _tmpCoinType = _cursor.getInt(3);
        final String _tmpSymbol;
        if (_cursor.isNull(4)) {
          _tmpSymbol = null;
        } else {
          _tmpSymbol = _cursor.getString(4);
        }
        final int _tmpTokenId;
        _tmpTokenId = _cursor.getInt(5);
        final BigDecimal _tmpBalance;
        final String _tmp;
        // Balance is NULL when the LEFT JOIN finds no tb_added_token row for the token; that null
        // string still goes through fromNumber like any other value.
        if (_cursor.isNull(6)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(6);
        }
        _tmpBalance = __converters.fromNumber(_tmp);
        final BigDecimal _tmpPrice;
        final String _tmp_1;
        // Price comes from the tb_market_info LEFT JOIN and goes through the same conversion as
        // balance.
        if (_cursor.isNull(7)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(7);
        }
        _tmpPrice = __converters.fromNumber(_tmp_1);
        // The constructor order differs from the column order, with chainId before name. Both are
        // String, so swapping them in either list would compile and put chain ids into names.
        _item = new SelectChainUI(_tmpLogo,_tmpChainId,_tmpName,_tmpCoinType,_tmpSymbol,_tmpTokenId,_tmpBalance,_tmpPrice);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, on a normal return and on an exception
      // alike.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists each ACTIVE chain that holds a token with the given symbol, using the same row shape as
   * getAsSelectChainUIs.
   */
  @Override
  public List<SelectChainUI> getChainsForToken(final String symbol) {
    // Only the tb_token join condition differs from getAsSelectChainUIs. If one chain holds two
    // tokens with the same symbol, GROUP BY keeps a single row whose tokenId, balance and price
    // come from one of them.
    final String _sql = "\n"
            + "        SELECT tokenLogo AS logo,name,tb_chain.chainId,coinType as coinType,tb_token.symbol,tb_token.id as tokenId,tb_added_token.balance,tb_market_info.price\n"
            + "        FROM tb_chain\n"
            + "        INNER JOIN tb_token ON tb_chain.chainId=tb_token.chainId and tb_token.symbol=?\n"
            + "        LEFT JOIN tb_added_token ON tb_added_token.tokenId=tb_token.id\n"
            + "        LEFT JOIN tb_market_info ON tb_market_info.tokenId = tb_token.id\n"
            + "        WHERE tb_chain.status=\"ACTIVE\"\n"
            + "        GROUP BY tb_chain.chainId\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null symbol binds SQL NULL; tb_token.symbol=NULL is never true, so the result is an empty
    // list.
    if (symbol == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, symbol);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // This uses the same positional mapping as getAsSelectChainUIs, so the SELECT lists of both
      // queries must keep the same column order for it to hold.
      final List<SelectChainUI> _result = new ArrayList<SelectChainUI>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SelectChainUI _item;
        final String _tmpLogo;
        if (_cursor.isNull(0)) {
          _tmpLogo = null;
        } else {
          _tmpLogo = _cursor.getString(0);
        }
        final String _tmpName;
        if (_cursor.isNull(1)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(1);
        }
        final String _tmpChainId;
        if (_cursor.isNull(2)) {
          _tmpChainId = null;
        } else {
          _tmpChainId = _cursor.getString(2);
        }
        final int _tmpCoinType;
        _tmpCoinType = _cursor.getInt(3);
        final String _tmpSymbol;
        if (_cursor.isNull(4)) {
          _tmpSymbol = null;
        } else {
          _tmpSymbol = _cursor.getString(4);
        }
        final int _tmpTokenId;
        _tmpTokenId = _cursor.getInt(5);
        final BigDecimal _tmpBalance;
        final String _tmp;
        if (_cursor.isNull(6)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(6);
        }
        _tmpBalance = __converters.fromNumber(_tmp);
        final BigDecimal _tmpPrice;
        final String _tmp_1;
        if (_cursor.isNull(7)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(7);
        }
        _tmpPrice = __converters.fromNumber(_tmp_1);
        // As in getAsSelectChainUIs, chainId comes before name in the constructor call.
        _item = new SelectChainUI(_tmpLogo,_tmpChainId,_tmpName,_tmpCoinType,_tmpSymbol,_tmpTokenId,_tmpBalance,_tmpPrice);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the tb_chain row with this coinType whatever its status, or null when none matches; if
   * several rows match, only the first one the cursor returns is mapped.
   */
  @Override
  public TBChain getChain(final int coinType) {
    final String _sql = "SELECT * FROM tb_chain WHERE coinType=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // coinType is bound as a long; the int widens without loss.
    _statement.bindLong(_argIndex, coinType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before any row is read, because SELECT *
      // follows the table's own column order. A missing column throws here instead of reading the
      // wrong field.
      final int _cursorIndexOfCoinType = CursorUtil.getColumnIndexOrThrow(_cursor, "coinType");
      final int _cursorIndexOfChainId = CursorUtil.getColumnIndexOrThrow(_cursor, "chainId");
      final int _cursorIndexOfFeeTokenAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "feeTokenAddress");
      final int _cursorIndexOfIsAllowCustomToken = CursorUtil.getColumnIndexOrThrow(_cursor, "isAllowCustomToken");
      final int _cursorIndexOfIsSupportMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "isSupportMemo");
      final int _cursorIndexOfIsUtxo = CursorUtil.getColumnIndexOrThrow(_cursor, "isUtxo");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNetworkShort = CursorUtil.getColumnIndexOrThrow(_cursor, "networkShort");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfSupportContractType = CursorUtil.getColumnIndexOrThrow(_cursor, "supportContractType");
      final TBChain _result;
      // moveToFirst is false on an empty result, which gives null instead of an exception.
      if(_cursor.moveToFirst()) {
        final int _tmpCoinType;
        _tmpCoinType = _cursor.getInt(_cursorIndexOfCoinType);
        final String _tmpChainId;
        if (_cursor.isNull(_cursorIndexOfChainId)) {
          _tmpChainId = null;
        } else {
          _tmpChainId = _cursor.getString(_cursorIndexOfChainId);
        }
        final String _tmpFeeTokenAddress;
        if (_cursor.isNull(_cursorIndexOfFeeTokenAddress)) {
          _tmpFeeTokenAddress = null;
        } else {
          _tmpFeeTokenAddress = _cursor.getString(_cursorIndexOfFeeTokenAddress);
        }
        final boolean _tmpIsAllowCustomToken;
        final int _tmp;
        // Any non-zero value reads as true: 1 or 2 gives true, and 0 gives false.
        _tmp = _cursor.getInt(_cursorIndexOfIsAllowCustomToken);
        _tmpIsAllowCustomToken = _tmp != 0;
        final boolean _tmpIsSupportMemo;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSupportMemo);
        _tmpIsSupportMemo = _tmp_1 != 0;
        final boolean _tmpIsUtxo;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsUtxo);
        _tmpIsUtxo = _tmp_2 != 0;
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpNetworkShort;
        if (_cursor.isNull(_cursorIndexOfNetworkShort)) {
          _tmpNetworkShort = null;
        } else {
          _tmpNetworkShort = _cursor.getString(_cursorIndexOfNetworkShort);
        }
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        final String _tmpSupportContractType;
        if (_cursor.isNull(_cursorIndexOfSupportContractType)) {
          _tmpSupportContractType = null;
        } else {
          _tmpSupportContractType = _cursor.getString(_cursorIndexOfSupportContractType);
        }
        // The argument order matches the column order of the insert statement, from coinType
        // through supportContractType.
        _result = new TBChain(_tmpCoinType,_tmpChainId,_tmpFeeTokenAddress,_tmpIsAllowCustomToken,_tmpIsSupportMemo,_tmpIsUtxo,_tmpName,_tmpNetworkShort,_tmpStatus,_tmpSupportContractType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up a chain by chainId whatever its status, using the same query and mapping as
   * findByChainId.
   */
  @Override
  public TBChain getChain(final String chainId) {
    final String _sql = "SELECT * FROM tb_chain WHERE chainId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null chainId binds SQL NULL, and chainId=NULL matches no row, so null input returns null.
    if (chainId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chainId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCoinType = CursorUtil.getColumnIndexOrThrow(_cursor, "coinType");
      final int _cursorIndexOfChainId = CursorUtil.getColumnIndexOrThrow(_cursor, "chainId");
      final int _cursorIndexOfFeeTokenAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "feeTokenAddress");
      final int _cursorIndexOfIsAllowCustomToken = CursorUtil.getColumnIndexOrThrow(_cursor, "isAllowCustomToken");
      final int _cursorIndexOfIsSupportMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "isSupportMemo");
      final int _cursorIndexOfIsUtxo = CursorUtil.getColumnIndexOrThrow(_cursor, "isUtxo");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNetworkShort = CursorUtil.getColumnIndexOrThrow(_cursor, "networkShort");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfSupportContractType = CursorUtil.getColumnIndexOrThrow(_cursor, "supportContractType");
      final TBChain _result;
      // Only the first matching row is mapped; when no row matches, the result is null.
      if(_cursor.moveToFirst()) {
        final int _tmpCoinType;
        _tmpCoinType = _cursor.getInt(_cursorIndexOfCoinType);
        final String _tmpChainId;
        if (_cursor.isNull(_cursorIndexOfChainId)) {
          _tmpChainId = null;
        } else {
          _tmpChainId = _cursor.getString(_cursorIndexOfChainId);
        }
        final String _tmpFeeTokenAddress;
        if (_cursor.isNull(_cursorIndexOfFeeTokenAddress)) {
          _tmpFeeTokenAddress = null;
        } else {
          _tmpFeeTokenAddress = _cursor.getString(_cursorIndexOfFeeTokenAddress);
        }
        final boolean _tmpIsAllowCustomToken;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsAllowCustomToken);
        _tmpIsAllowCustomToken = _tmp != 0;
        final boolean _tmpIsSupportMemo;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSupportMemo);
        _tmpIsSupportMemo = _tmp_1 != 0;
        final boolean _tmpIsUtxo;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsUtxo);
        _tmpIsUtxo = _tmp_2 != 0;
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpNetworkShort;
        if (_cursor.isNull(_cursorIndexOfNetworkShort)) {
          _tmpNetworkShort = null;
        } else {
          _tmpNetworkShort = _cursor.getString(_cursorIndexOfNetworkShort);
        }
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        final String _tmpSupportContractType;
        if (_cursor.isNull(_cursorIndexOfSupportContractType)) {
          _tmpSupportContractType = null;
        } else {
          _tmpSupportContractType = _cursor.getString(_cursorIndexOfSupportContractType);
        }
        _result = new TBChain(_tmpCoinType,_tmpChainId,_tmpFeeTokenAddress,_tmpIsAllowCustomToken,_tmpIsSupportMemo,_tmpIsUtxo,_tmpName,_tmpNetworkShort,_tmpStatus,_tmpSupportContractType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads only rows whose status is ACTIVE. Rows with any other status are skipped here, although
   * size still counts them and clear still deletes them.
   */
  @Override
  public List<TBChain> getAll() {
    final String _sql = "SELECT * FROM tb_chain WHERE status=\"ACTIVE\"";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCoinType = CursorUtil.getColumnIndexOrThrow(_cursor, "coinType");
      final int _cursorIndexOfChainId = CursorUtil.getColumnIndexOrThrow(_cursor, "chainId");
      final int _cursorIndexOfFeeTokenAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "feeTokenAddress");
      final int _cursorIndexOfIsAllowCustomToken = CursorUtil.getColumnIndexOrThrow(_cursor, "isAllowCustomToken");
      final int _cursorIndexOfIsSupportMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "isSupportMemo");
      final int _cursorIndexOfIsUtxo = CursorUtil.getColumnIndexOrThrow(_cursor, "isUtxo");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNetworkShort = CursorUtil.getColumnIndexOrThrow(_cursor, "networkShort");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfSupportContractType = CursorUtil.getColumnIndexOrThrow(_cursor, "supportContractType");
      // Each row becomes a new TBChain; an empty table, or one with no ACTIVE row, gives an empty
      // list.
      final List<TBChain> _result = new ArrayList<TBChain>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TBChain _item;
        final int _tmpCoinType;
        _tmpCoinType = _cursor.getInt(_cursorIndexOfCoinType);
        final String _tmpChainId;
        if (_cursor.isNull(_cursorIndexOfChainId)) {
          _tmpChainId = null;
        } else {
          _tmpChainId = _cursor.getString(_cursorIndexOfChainId);
        }
        final String _tmpFeeTokenAddress;
        if (_cursor.isNull(_cursorIndexOfFeeTokenAddress)) {
          _tmpFeeTokenAddress = null;
        } else {
          _tmpFeeTokenAddress = _cursor.getString(_cursorIndexOfFeeTokenAddress);
        }
        final boolean _tmpIsAllowCustomToken;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsAllowCustomToken);
        _tmpIsAllowCustomToken = _tmp != 0;
        final boolean _tmpIsSupportMemo;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSupportMemo);
        _tmpIsSupportMemo = _tmp_1 != 0;
        final boolean _tmpIsUtxo;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsUtxo);
        _tmpIsUtxo = _tmp_2 != 0;
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpNetworkShort;
        if (_cursor.isNull(_cursorIndexOfNetworkShort)) {
          _tmpNetworkShort = null;
        } else {
          _tmpNetworkShort = _cursor.getString(_cursorIndexOfNetworkShort);
        }
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        final String _tmpSupportContractType;
        if (_cursor.isNull(_cursorIndexOfSupportContractType)) {
          _tmpSupportContractType = null;
        } else {
          _tmpSupportContractType = _cursor.getString(_cursorIndexOfSupportContractType);
        }
        _item = new TBChain(_tmpCoinType,_tmpChainId,_tmpFeeTokenAddress,_tmpIsAllowCustomToken,_tmpIsSupportMemo,_tmpIsUtxo,_tmpName,_tmpNetworkShort,_tmpStatus,_tmpSupportContractType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts tb_chain rows with a non-null coinType across all statuses, so it can exceed
   * getAll().size(). For example, two ACTIVE rows and one other row give 3 here and 2 from getAll.
   */
  @Override
  public int size() {
    final String _sql = "SELECT COUNT(coinType) FROM tb_chain";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT always returns exactly one row, so the 0 branch covers only a cursor with no rows at
      // all.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Uses the same query, binding and mapping as getChain(String): it returns the first row with
   * this chainId whatever its status, or null, which includes the case of a null chainId.
   */
  @Override
  public TBChain findByChainId(final String chainId) {
    final String _sql = "SELECT * FROM tb_chain WHERE chainId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (chainId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chainId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCoinType = CursorUtil.getColumnIndexOrThrow(_cursor, "coinType");
      final int _cursorIndexOfChainId = CursorUtil.getColumnIndexOrThrow(_cursor, "chainId");
      final int _cursorIndexOfFeeTokenAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "feeTokenAddress");
      final int _cursorIndexOfIsAllowCustomToken = CursorUtil.getColumnIndexOrThrow(_cursor, "isAllowCustomToken");
      final int _cursorIndexOfIsSupportMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "isSupportMemo");
      final int _cursorIndexOfIsUtxo = CursorUtil.getColumnIndexOrThrow(_cursor, "isUtxo");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNetworkShort = CursorUtil.getColumnIndexOrThrow(_cursor, "networkShort");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfSupportContractType = CursorUtil.getColumnIndexOrThrow(_cursor, "supportContractType");
      final TBChain _result;
      if(_cursor.moveToFirst()) {
        final int _tmpCoinType;
        _tmpCoinType = _cursor.getInt(_cursorIndexOfCoinType);
        final String _tmpChainId;
        if (_cursor.isNull(_cursorIndexOfChainId)) {
          _tmpChainId = null;
        } else {
          _tmpChainId = _cursor.getString(_cursorIndexOfChainId);
        }
        final String _tmpFeeTokenAddress;
        if (_cursor.isNull(_cursorIndexOfFeeTokenAddress)) {
          _tmpFeeTokenAddress = null;
        } else {
          _tmpFeeTokenAddress = _cursor.getString(_cursorIndexOfFeeTokenAddress);
        }
        final boolean _tmpIsAllowCustomToken;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsAllowCustomToken);
        _tmpIsAllowCustomToken = _tmp != 0;
        final boolean _tmpIsSupportMemo;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSupportMemo);
        _tmpIsSupportMemo = _tmp_1 != 0;
        final boolean _tmpIsUtxo;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsUtxo);
        _tmpIsUtxo = _tmp_2 != 0;
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpNetworkShort;
        if (_cursor.isNull(_cursorIndexOfNetworkShort)) {
          _tmpNetworkShort = null;
        } else {
          _tmpNetworkShort = _cursor.getString(_cursorIndexOfNetworkShort);
        }
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        final String _tmpSupportContractType;
        if (_cursor.isNull(_cursorIndexOfSupportContractType)) {
          _tmpSupportContractType = null;
        } else {
          _tmpSupportContractType = _cursor.getString(_cursorIndexOfSupportContractType);
        }
        _result = new TBChain(_tmpCoinType,_tmpChainId,_tmpFeeTokenAddress,_tmpIsAllowCustomToken,_tmpIsSupportMemo,_tmpIsUtxo,_tmpName,_tmpNetworkShort,_tmpStatus,_tmpSupportContractType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty because __converters is constructed inside this class, so no converter instance needs to
   * be supplied from outside.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

/*
 * Maps the tb_token table of a Room database to and from Java objects, and joins it with tb_chain,
 * tb_added_token and tb_market_info to build the token views the screens and transfer logic read.
 * Each read follows one pattern: it acquires a RoomSQLiteQuery, binds arguments in placeholder
 * order, checks that no suspending transaction is active, runs the query, maps each cursor row
 * into a bean, and in a finally block closes the cursor and releases the statement. The two
 * writes, addItem and clear, each run inside their own transaction on the shared database. Text
 * columns that hold amounts, prices and percentages become BigDecimal through the one Converters
 * instance. Methods that return one object give null when the query yields no row, and list
 * methods give an empty list.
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

import com.veltator.dc.bean.AddTokenUI;
import com.veltator.dc.bean.AssetTokenUI;
import com.veltator.dc.bean.LocalTokenDetailUI;
import com.veltator.dc.bean.TokenBalanceReq;
import com.veltator.dc.bean.TokenContractUI;
import com.veltator.dc.bean.TransferToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements TokenDao over a single RoomDatabase. The insert adapter and the delete statement are
 * built once in the constructor and reused by every later call, so an instance should live as long
 * as its database.
 */
@SuppressWarnings("unchecked")
public final class TokenDao_Impl implements TokenDao {
  /**
   * The database every method runs against. Transactions, statement compilation and queries all go
   * through it, so all calls on one instance share its connection handling and its transaction
   * state.
   */
  private final RoomDatabase __db;

  /**
   * Writes TBToken rows with INSERT OR REPLACE. A row that clashes with a unique constraint of
   * tb_token replaces the stored row instead of making the insert fail, so addItem can be called
   * again with the same tokens to refresh them.
   */
  private final EntityInsertionAdapter<TBToken> __insertionAdapterOfTBToken;

  /**
   * Compiled DELETE statement for clear. A SharedSQLiteStatement is acquired before each use and
   * must be released afterwards, so one compiled statement can serve repeated calls.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * Converts stored text columns to BigDecimal through fromNumber for balance, price and
   * percentChange24H. Every mapping method passes the raw string, which may be null when a LEFT
   * JOIN found no matching row.
   */
  private final Converters __converters = new Converters();

  /**
   * Builds the insert adapter and the clear statement against the given database. Both only hold
   * SQL text here, and they are compiled when first used.
   */
  public TokenDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTBToken = new EntityInsertionAdapter<TBToken>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes the placeholder positions 1 to 10 that bind uses below. Adding,
        // removing or reordering a column here means renumbering every bind call, or values land
        // in the wrong columns.
        return "INSERT OR REPLACE INTO `tb_token` (`id`,`chainId`,`decimals`,`fullName`,`minimumSendAmount`,`status`,`symbol`,`tokenAddress`,`tokenLogo`,`tokenType`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TBToken value) {
        // id and decimals are primitive ints in TBToken, so they are bound directly with bindLong
        // and need no null branch.
        stmt.bindLong(1, value.getId());
        // Each String field follows the same rule: a null field is written as SQL NULL, and any
        // other value is bound as text at its fixed position.
        if (value.getChainId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getChainId());
        }
        // decimals goes to position 3, matching its place in the column list. It is an int widened
        // to long for binding.
        stmt.bindLong(3, value.getDecimals());
        if (value.getFullName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFullName());
        }
        // minimumSendAmount is stored as text, not as a number, so the exact string the caller
        // supplied is kept and read back unchanged by the mapping code.
        if (value.getMinimumSendAmount() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMinimumSendAmount());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getStatus());
        }
        if (value.getSymbol() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSymbol());
        }
        if (value.getTokenAddress() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTokenAddress());
        }
        if (value.getTokenLogo() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTokenLogo());
        }
        if (value.getTokenType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTokenType());
        }
      }
    };
    // Holds the statement that deletes every row of tb_token. It has no placeholders, so nothing
    // is bound before it runs.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tb_token";
        return _query;
      }
    };
  }

  /**
   * Inserts or replaces every token in the list inside one transaction, so either all rows are
   * written or, if an insert throws, none of them are. An empty list opens and commits a
   * transaction that changes nothing.
   */
  @Override
  public void addItem(final List<TBToken> list) {
    // Room check that this blocking call is not running while a suspending Room transaction holds
    // the database. It comes before beginTransaction so the problem is reported before any work
    // starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTBToken.insert(list);
      // Marking the transaction successful is the last step inside try. If insert throws first,
      // endTransaction in the finally block runs without the success mark and the whole batch
      // rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes all rows of tb_token in one transaction. It touches no other table, so rows in
   * tb_added_token or tb_market_info that point at the removed tokens stay, and the join queries
   * simply stop matching them.
   */
  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction opens and released only after
    // endTransaction in the finally block. This way it is returned for reuse even when the delete
    // throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // The number of deleted rows returned by executeUpdateDelete is discarded, so callers cannot
      // tell an empty table from a full one.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  /**
   * Loads one token by id and returns null when no row has that id. Only the first row is read,
   * even if the query returned more than one.
   */
  @Override
  public TBToken findById(final int id) {
    final String _sql = "SELECT * FROM tb_token WHERE id=?";
    // The second argument of acquire is the number of placeholders in the SQL, here one for id.
    // Pooled statements are matched by that capacity, so it must equal the count of question
    // marks.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // The false argument keeps the cursor as the database returned it instead of copying it, and
    // null means no cancellation signal is used. The cursor stays open until the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the row is read, because SELECT *
      // gives no fixed order. getColumnIndexOrThrow fails at once if a column of TBToken no longer
      // exists in tb_token.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChainId = CursorUtil.getColumnIndexOrThrow(_cursor, "chainId");
      final int _cursorIndexOfDecimals = CursorUtil.getColumnIndexOrThrow(_cursor, "decimals");
      final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
      final int _cursorIndexOfMinimumSendAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "minimumSendAmount");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "symbol");
      final int _cursorIndexOfTokenAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenAddress");
      final int _cursorIndexOfTokenLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenLogo");
      final int _cursorIndexOfTokenType = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenType");
      final TBToken _result;
      // moveToFirst is false for an empty result, which is the only path to a null return. With
      // one or more rows, the first one is mapped.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        // id is read with no null check because it maps to a primitive int. The String columns
        // below each check isNull so that SQL NULL becomes a Java null.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpChainId;
        if (_cursor.isNull(_cursorIndexOfChainId)) {
          _tmpChainId = null;
        } else {
          _tmpChainId = _cursor.getString(_cursorIndexOfChainId);
        }
        final int _tmpDecimals;
        _tmpDecimals = _cursor.getInt(_cursorIndexOfDecimals);
        final String _tmpFullName;
        if (_cursor.isNull(_cursorIndexOfFullName)) {
          _tmpFullName = null;
        } else {
          _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
        }
        final String _tmpMinimumSendAmount;
        if (_cursor.isNull(_cursorIndexOfMinimumSendAmount)) {
          _tmpMinimumSendAmount = null;
        } else {
          _tmpMinimumSendAmount = _cursor.getString(_cursorIndexOfMinimumSendAmount);
        }
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        final String _tmpSymbol;
        if (_cursor.isNull(_cursorIndexOfSymbol)) {
          _tmpSymbol = null;
        } else {
          _tmpSymbol = _cursor.getString(_cursorIndexOfSymbol);
        }
        final String _tmpTokenAddress;
        if (_cursor.isNull(_cursorIndexOfTokenAddress)) {
          _tmpTokenAddress = null;
        } else {
          _tmpTokenAddress = _cursor.getString(_cursorIndexOfTokenAddress);
        }
        final String _tmpTokenLogo;
        if (_cursor.isNull(_cursorIndexOfTokenLogo)) {
          _tmpTokenLogo = null;
        } else {
          _tmpTokenLogo = _cursor.getString(_cursorIndexOfTokenLogo);
        }
        final String _tmpTokenType;
        if (_cursor.isNull(_cursorIndexOfTokenType)) {
          _tmpTokenType = null;
        } else {
          _tmpTokenType = _cursor.getString(_cursorIndexOfTokenType);
        }
        // The constructor arguments follow the same order as the insert column list: id, chainId,
        // decimals, fullName, minimumSendAmount, status, symbol, tokenAddress, tokenLogo,
        // tokenType.
        _result = new TBToken(_tmpId,_tmpChainId,_tmpDecimals,_tmpFullName,_tmpMinimumSendAmount,_tmpStatus,_tmpSymbol,_tmpTokenAddress,_tmpTokenLogo,_tmpTokenType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released back to Room's pool, and both happen
      // even when mapping throws. This keeps the query resources from leaking on errors.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts the tokens by counting non-null id values in tb_token. For example, a table holding
   * three tokens returns 3.
   */
  @Override
  public int size() {
    final String _sql = "SELECT COUNT(id) FROM tb_token";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate COUNT always yields exactly one row, so the first branch is the one normally
      // taken. The fallback of 0 only covers a cursor with no rows at all.
      if(_cursor.moveToFirst()) {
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
   * Returns every row of tb_token as TBToken objects in the order SQLite yields them. There is no
   * ORDER BY, so callers must not rely on any order.
   */
  @Override
  public List<TBToken> getAll() {
    final String _sql = "SELECT * FROM tb_token";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChainId = CursorUtil.getColumnIndexOrThrow(_cursor, "chainId");
      final int _cursorIndexOfDecimals = CursorUtil.getColumnIndexOrThrow(_cursor, "decimals");
      final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
      final int _cursorIndexOfMinimumSendAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "minimumSendAmount");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "symbol");
      final int _cursorIndexOfTokenAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenAddress");
      final int _cursorIndexOfTokenLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenLogo");
      final int _cursorIndexOfTokenType = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenType");
      // The list is sized by the cursor's row count up front, so adding every row never needs to
      // grow it.
      final List<TBToken> _result = new ArrayList<TBToken>(_cursor.getCount());
      // moveToNext starts before the first row and visits each row exactly once. An empty table
      // skips the loop and returns an empty list rather than null.
      while(_cursor.moveToNext()) {
        final TBToken _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpChainId;
        if (_cursor.isNull(_cursorIndexOfChainId)) {
          _tmpChainId = null;
        } else {
          _tmpChainId = _cursor.getString(_cursorIndexOfChainId);
        }
        final int _tmpDecimals;
        _tmpDecimals = _cursor.getInt(_cursorIndexOfDecimals);
        final String _tmpFullName;
        if (_cursor.isNull(_cursorIndexOfFullName)) {
          _tmpFullName = null;
        } else {
          _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
        }
        final String _tmpMinimumSendAmount;
        if (_cursor.isNull(_cursorIndexOfMinimumSendAmount)) {
          _tmpMinimumSendAmount = null;
        } else {
          _tmpMinimumSendAmount = _cursor.getString(_cursorIndexOfMinimumSendAmount);
        }
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        final String _tmpSymbol;
        if (_cursor.isNull(_cursorIndexOfSymbol)) {
          _tmpSymbol = null;
        } else {
          _tmpSymbol = _cursor.getString(_cursorIndexOfSymbol);
        }
        final String _tmpTokenAddress;
        if (_cursor.isNull(_cursorIndexOfTokenAddress)) {
          _tmpTokenAddress = null;
        } else {
          _tmpTokenAddress = _cursor.getString(_cursorIndexOfTokenAddress);
        }
        final String _tmpTokenLogo;
        if (_cursor.isNull(_cursorIndexOfTokenLogo)) {
          _tmpTokenLogo = null;
        } else {
          _tmpTokenLogo = _cursor.getString(_cursorIndexOfTokenLogo);
        }
        final String _tmpTokenType;
        if (_cursor.isNull(_cursorIndexOfTokenType)) {
          _tmpTokenType = null;
        } else {
          _tmpTokenType = _cursor.getString(_cursorIndexOfTokenType);
        }
        // Every row becomes a new TBToken built the same way findById builds one, so a field
        // change in TBToken must be mirrored in every such constructor call in this class.
        _item = new TBToken(_tmpId,_tmpChainId,_tmpDecimals,_tmpFullName,_tmpMinimumSendAmount,_tmpStatus,_tmpSymbol,_tmpTokenAddress,_tmpTokenLogo,_tmpTokenType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds the token used to pay fees on a chain, meaning the token whose tokenAddress equals the
   * feeTokenAddress of the tb_chain row with the given chainId. The join does not compare
   * tb_token.chainId, so the address match alone picks the row. If several rows match, the first
   * one returned is used, and with no ORDER BY that choice is not fixed.
   */
  @Override
  public TBToken findFeeToken(final String chainId) {
    final String _sql = "SELECT tb_token.* FROM tb_token INNER JOIN tb_chain ON tb_chain.chainId=? AND tb_chain.feeTokenAddress=tb_token.tokenAddress";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null chainId is bound as SQL NULL. Because NULL equal to anything is never true in SQL, no
    // row matches and the method returns null.
    if (chainId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chainId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChainId = CursorUtil.getColumnIndexOrThrow(_cursor, "chainId");
      final int _cursorIndexOfDecimals = CursorUtil.getColumnIndexOrThrow(_cursor, "decimals");
      final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
      final int _cursorIndexOfMinimumSendAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "minimumSendAmount");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "symbol");
      final int _cursorIndexOfTokenAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenAddress");
      final int _cursorIndexOfTokenLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenLogo");
      final int _cursorIndexOfTokenType = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenType");
      final TBToken _result;
      // Mapping matches findById: the first row becomes a TBToken, and no row gives null.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpChainId;
        if (_cursor.isNull(_cursorIndexOfChainId)) {
          _tmpChainId = null;
        } else {
          _tmpChainId = _cursor.getString(_cursorIndexOfChainId);
        }
        final int _tmpDecimals;
        _tmpDecimals = _cursor.getInt(_cursorIndexOfDecimals);
        final String _tmpFullName;
        if (_cursor.isNull(_cursorIndexOfFullName)) {
          _tmpFullName = null;
        } else {
          _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
        }
        final String _tmpMinimumSendAmount;
        if (_cursor.isNull(_cursorIndexOfMinimumSendAmount)) {
          _tmpMinimumSendAmount = null;
        } else {
          _tmpMinimumSendAmount = _cursor.getString(_cursorIndexOfMinimumSendAmount);
        }
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        final String _tmpSymbol;
        if (_cursor.isNull(_cursorIndexOfSymbol)) {
          _tmpSymbol = null;
        } else {
          _tmpSymbol = _cursor.getString(_cursorIndexOfSymbol);
        }
        final String _tmpTokenAddress;
        if (_cursor.isNull(_cursorIndexOfTokenAddress)) {
          _tmpTokenAddress = null;
        } else {
          _tmpTokenAddress = _cursor.getString(_cursorIndexOfTokenAddress);
        }
        final String _tmpTokenLogo;
        if (_cursor.isNull(_cursorIndexOfTokenLogo)) {
          _tmpTokenLogo = null;
        } else {
          _tmpTokenLogo = _cursor.getString(_cursorIndexOfTokenLogo);
        }
        final String _tmpTokenType;
        if (_cursor.isNull(_cursorIndexOfTokenType)) {
          _tmpTokenType = null;
        } else {
          _tmpTokenType = _cursor.getString(_cursorIndexOfTokenType);
        }
        _result = new TBToken(_tmpId,_tmpChainId,_tmpDecimals,_tmpFullName,_tmpMinimumSendAmount,_tmpStatus,_tmpSymbol,_tmpTokenAddress,_tmpTokenLogo,_tmpTokenType);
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
   * Builds the view needed to send one token: the token's own fields, its chain's coinType, isUtxo
   * and isSupportMemo flags, the wallet's stored balance and the market price. Tokens whose
   * chainId has no tb_chain row are dropped by the inner join, so such a token gives null even if
   * it exists.
   */
  @Override
  public TransferToken getTransferToken(final long walletId, final int tokenId) {
    final String _sql = "\n"
            + "        SELECT tb_token.id,tb_chain.coinType,tb_token.chainId,tb_token.tokenLogo as logo,tb_token.tokenAddress,tb_chain.isUtxo,tb_chain.isSupportMemo,tb_token.symbol,tb_token.decimals,tb_token.tokenType,tb_added_token.balance,tb_market_info.price\n"
            + "        FROM tb_token\n"
            + "        INNER JOIN tb_chain ON tb_chain.chainId=tb_token.chainId\n"
            + "        LEFT JOIN tb_added_token ON tb_added_token.tokenId=tb_token.id AND tb_added_token.walletId=?\n"
            + "        LEFT JOIN tb_market_info ON tb_market_info.tokenId=tb_token.id\n"
            + "        WHERE id=?\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // walletId fills the first placeholder, which sits inside the tb_added_token join condition,
    // and tokenId fills the second, in the WHERE clause. The binding order follows where the
    // question marks appear in the text.
    _statement.bindLong(_argIndex, walletId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, tokenId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final TransferToken _result;
      // Because tb_added_token and tb_market_info are LEFT JOINs, a token this wallet never added
      // still returns a row, just with null balance text. A token with no market entry returns a
      // row with null price text.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        // Columns are read by position, not by name, and positions 0 to 11 follow the SELECT list
        // exactly. Reordering or inserting a selected column means shifting every index below it.
        _tmpId = _cursor.getInt(0);
        final int _tmpCoinType;
        _tmpCoinType = _cursor.getInt(1);
        final String _tmpChainId;
        if (_cursor.isNull(2)) {
          _tmpChainId = null;
        } else {
          _tmpChainId = _cursor.getString(2);
        }
        final String _tmpLogo;
        if (_cursor.isNull(3)) {
          _tmpLogo = null;
        } else {
          _tmpLogo = _cursor.getString(3);
        }
        final String _tmpTokenAddress;
        if (_cursor.isNull(4)) {
          _tmpTokenAddress = null;
        } else {
          _tmpTokenAddress = _cursor.getString(4);
        }
        final boolean _tmpIsUtxo;
        final int _tmp;
        // isUtxo is stored as an integer and read as a boolean. Any non-zero value is true, so 1
        // gives true and 0 gives false, and a NULL read as 0 would give false.
        _tmp = _cursor.getInt(5);
        _tmpIsUtxo = _tmp != 0;
        final boolean _tmpIsSupportMemo;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(6);
        _tmpIsSupportMemo = _tmp_1 != 0;
        final String _tmpSymbol;
        if (_cursor.isNull(7)) {
          _tmpSymbol = null;
        } else {
          _tmpSymbol = _cursor.getString(7);
        }
        final int _tmpDecimals;
        _tmpDecimals = _cursor.getInt(8);
        final String _tmpTokenType;
        if (_cursor.isNull(9)) {
          _tmpTokenType = null;
        } else {
          _tmpTokenType = _cursor.getString(9);
        }
        final java.math.BigDecimal _tmpBalance;
        final String _tmp_2;
        if (_cursor.isNull(10)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(10);
        }
        // The balance text, possibly null when the wallet has no tb_added_token row, is handed to
        // Converters.fromNumber, which decides what a missing balance becomes.
        _tmpBalance = __converters.fromNumber(_tmp_2);
        final java.math.BigDecimal _tmpPrice;
        final String _tmp_3;
        if (_cursor.isNull(11)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(11);
        }
        // The price goes through the same conversion as the balance, so a token with no
        // tb_market_info row passes null text to fromNumber.
        _tmpPrice = __converters.fromNumber(_tmp_3);
        // The TransferToken arguments follow the SELECT order, with the column aliased as logo
        // passed in fourth position.
        _result = new TransferToken(_tmpId,_tmpCoinType,_tmpChainId,_tmpLogo,_tmpTokenAddress,_tmpIsUtxo,_tmpIsSupportMemo,_tmpSymbol,_tmpDecimals,_tmpTokenType,_tmpBalance,_tmpPrice);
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
   * Finds the fee token of the chain with the given coinType, matching tb_token.tokenAddress
   * against the chain's feeTokenAddress. The tb_added_token join has no wallet condition, so when
   * several wallets hold the token the balance comes from whichever joined row the cursor returns
   * first. No matching chain or token gives null.
   */
  @Override
  public TransferToken getTransferFeeToken(final int coinType) {
    final String _sql = "\n"
            + "        SELECT tb_token.id,tb_chain.coinType,tb_token.chainId,tb_token.tokenLogo as logo,tb_token.tokenAddress,tb_chain.isUtxo,tb_chain.isSupportMemo,tb_token.symbol,tb_token.decimals,tb_token.tokenType,tb_added_token.balance,tb_market_info.price\n"
            + "        FROM tb_chain\n"
            + "        INNER JOIN tb_token ON tb_chain.feeTokenAddress=tb_token.tokenAddress\n"
            + "        LEFT JOIN tb_added_token ON tb_added_token.tokenId=tb_token.id\n"
            + "        LEFT JOIN tb_market_info ON tb_market_info.tokenId=tb_token.id\n"
            + "        WHERE tb_chain.coinType=?\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // coinType is the only argument and fills the WHERE placeholder on tb_chain.coinType.
    _statement.bindLong(_argIndex, coinType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final TransferToken _result;
      // Only the first row is mapped. Extra rows produced by the joins, one per matching
      // tb_added_token or tb_market_info row, are ignored.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(0);
        final int _tmpCoinType;
        _tmpCoinType = _cursor.getInt(1);
        final String _tmpChainId;
        if (_cursor.isNull(2)) {
          _tmpChainId = null;
        } else {
          _tmpChainId = _cursor.getString(2);
        }
        final String _tmpLogo;
        if (_cursor.isNull(3)) {
          _tmpLogo = null;
        } else {
          _tmpLogo = _cursor.getString(3);
        }
        final String _tmpTokenAddress;
        if (_cursor.isNull(4)) {
          _tmpTokenAddress = null;
        } else {
          _tmpTokenAddress = _cursor.getString(4);
        }
        final boolean _tmpIsUtxo;
        final int _tmp;
        _tmp = _cursor.getInt(5);
        _tmpIsUtxo = _tmp != 0;
        final boolean _tmpIsSupportMemo;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(6);
        _tmpIsSupportMemo = _tmp_1 != 0;
        final String _tmpSymbol;
        if (_cursor.isNull(7)) {
          _tmpSymbol = null;
        } else {
          _tmpSymbol = _cursor.getString(7);
        }
        final int _tmpDecimals;
        _tmpDecimals = _cursor.getInt(8);
        final String _tmpTokenType;
        if (_cursor.isNull(9)) {
          _tmpTokenType = null;
        } else {
          _tmpTokenType = _cursor.getString(9);
        }
        final java.math.BigDecimal _tmpBalance;
        final String _tmp_2;
        if (_cursor.isNull(10)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(10);
        }
        _tmpBalance = __converters.fromNumber(_tmp_2);
        final java.math.BigDecimal _tmpPrice;
        final String _tmp_3;
        if (_cursor.isNull(11)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(11);
        }
        _tmpPrice = __converters.fromNumber(_tmp_3);
        _result = new TransferToken(_tmpId,_tmpCoinType,_tmpChainId,_tmpLogo,_tmpTokenAddress,_tmpIsUtxo,_tmpIsSupportMemo,_tmpSymbol,_tmpDecimals,_tmpTokenType,_tmpBalance,_tmpPrice);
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
   * Same lookup as the coinType overload but selects the chain by chainId. The mapping from column
   * positions 0 to 11 into TransferToken is identical, so a change to one overload's SELECT list
   * should be made in both.
   */
  @Override
  public TransferToken getTransferFeeToken(final String chainId) {
    final String _sql = "\n"
            + "        SELECT tb_token.id,tb_chain.coinType,tb_token.chainId,tb_token.tokenLogo as logo,tb_token.tokenAddress,tb_chain.isUtxo,tb_chain.isSupportMemo,tb_token.symbol,tb_token.decimals,tb_token.tokenType,tb_added_token.balance,tb_market_info.price\n"
            + "        FROM tb_chain\n"
            + "        INNER JOIN tb_token ON tb_chain.feeTokenAddress=tb_token.tokenAddress\n"
            + "        LEFT JOIN tb_added_token ON tb_added_token.tokenId=tb_token.id\n"
            + "        LEFT JOIN tb_market_info ON tb_market_info.tokenId=tb_token.id\n"
            + "        WHERE tb_chain.chainId=?\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null chainId binds SQL NULL, which matches no tb_chain row, so the method returns null.
    if (chainId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chainId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final TransferToken _result;
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(0);
        final int _tmpCoinType;
        _tmpCoinType = _cursor.getInt(1);
        final String _tmpChainId;
        if (_cursor.isNull(2)) {
          _tmpChainId = null;
        } else {
          _tmpChainId = _cursor.getString(2);
        }
        final String _tmpLogo;
        if (_cursor.isNull(3)) {
          _tmpLogo = null;
        } else {
          _tmpLogo = _cursor.getString(3);
        }
        final String _tmpTokenAddress;
        if (_cursor.isNull(4)) {
          _tmpTokenAddress = null;
        } else {
          _tmpTokenAddress = _cursor.getString(4);
        }
        final boolean _tmpIsUtxo;
        final int _tmp;
        _tmp = _cursor.getInt(5);
        _tmpIsUtxo = _tmp != 0;
        final boolean _tmpIsSupportMemo;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(6);
        _tmpIsSupportMemo = _tmp_1 != 0;
        final String _tmpSymbol;
        if (_cursor.isNull(7)) {
          _tmpSymbol = null;
        } else {
          _tmpSymbol = _cursor.getString(7);
        }
        final int _tmpDecimals;
        _tmpDecimals = _cursor.getInt(8);
        final String _tmpTokenType;
        if (_cursor.isNull(9)) {
          _tmpTokenType = null;
        } else {
          _tmpTokenType = _cursor.getString(9);
        }
        final java.math.BigDecimal _tmpBalance;
        final String _tmp_2;
        if (_cursor.isNull(10)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(10);
        }
        _tmpBalance = __converters.fromNumber(_tmp_2);
        final java.math.BigDecimal _tmpPrice;
        final String _tmp_3;
        if (_cursor.isNull(11)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(11);
        }
        _tmpPrice = __converters.fromNumber(_tmp_3);
        _result = new TransferToken(_tmpId,_tmpCoinType,_tmpChainId,_tmpLogo,_tmpTokenAddress,_tmpIsUtxo,_tmpIsSupportMemo,_tmpSymbol,_tmpDecimals,_tmpTokenType,_tmpBalance,_tmpPrice);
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
   * Lists the tokens of every chain whose coinType matches, together with price, 24-hour change,
   * stored balance and the chain's UTXO flag. Putting the coinType test in the INNER JOIN
   * condition filters out tokens of other chains just as a WHERE clause would. The tb_added_token
   * join has no wallet condition, so a token held by two wallets appears twice, once with each
   * balance, and a token held by none appears once with a null balance.
   */
  @Override
  public List<AssetTokenUI> getAsTokenUIsOfChain(final int coinType) {
    final String _sql = "\n"
            + "        SELECT tb_token.id,tb_token.symbol,tb_token.tokenLogo as logo,tb_chain.coinType,tb_market_info.price,tb_market_info.percentChange24H,tb_added_token.balance,tb_chain.isUtxo\n"
            + "        FROM tb_token\n"
            + "        LEFT JOIN tb_added_token ON tb_added_token.tokenId=tb_token.id\n"
            + "        INNER JOIN tb_chain ON tb_chain.chainId=tb_token.chainId AND tb_chain.coinType=?\n"
            + "        LEFT JOIN tb_market_info ON tb_market_info.tokenId=tb_token.id\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // coinType is the single placeholder, inside the tb_chain join.
    _statement.bindLong(_argIndex, coinType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<AssetTokenUI> _result = new ArrayList<AssetTokenUI>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AssetTokenUI _item;
        // AssetTokenUI is built with its no-argument constructor and filled through setters.
        // Fields that are not selected here keep whatever defaults AssetTokenUI gives them.
        _item = new AssetTokenUI();
        final int _tmpId;
        _tmpId = _cursor.getInt(0);
        _item.setId(_tmpId);
        final String _tmpSymbol;
        if (_cursor.isNull(1)) {
          _tmpSymbol = null;
        } else {
          _tmpSymbol = _cursor.getString(1);
        }
        _item.setSymbol(_tmpSymbol);
        final String _tmpLogo;
        if (_cursor.isNull(2)) {
          _tmpLogo = null;
        } else {
          _tmpLogo = _cursor.getString(2);
        }
        _item.setLogo(_tmpLogo);
        final int _tmpCoinType;
        _tmpCoinType = _cursor.getInt(3);
        _item.setCoinType(_tmpCoinType);
        final java.math.BigDecimal _tmpPrice;
        final String _tmp;
        if (_cursor.isNull(4)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(4);
        }
        // price, percentChange24H and balance are each read as nullable text and turned into
        // BigDecimal by Converters, in SELECT positions 4, 5 and 6.
        _tmpPrice = __converters.fromNumber(_tmp);
        _item.setPrice(_tmpPrice);
        final java.math.BigDecimal _tmpPercentChange24H;
        final String _tmp_1;
        if (_cursor.isNull(5)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(5);
        }
        _tmpPercentChange24H = __converters.fromNumber(_tmp_1);
        _item.setPercentChange24H(_tmpPercentChange24H);
        final java.math.BigDecimal _tmpBalance;
        final String _tmp_2;
        if (_cursor.isNull(6)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(6);
        }
        _tmpBalance = __converters.fromNumber(_tmp_2);
        _item.setBalance(_tmpBalance);
        final boolean _tmpUtxo;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(7);
        // The UTXO flag at position 7 uses the same integer-to-boolean rule, where non-zero means
        // true.
        _tmpUtxo = _tmp_3 != 0;
        _item.setUtxo(_tmpUtxo);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Loads the asset view of one token by id, using the same column set and mapping as the list
   * queries. The tb_added_token join is not tied to a wallet, so if several wallets hold the
   * token, only the first row's balance is used. A token missing from tb_chain or not present at
   * all gives null.
   */
  @Override
  public AssetTokenUI getTokenUI(final int tokenId) {
    final String _sql = "\n"
            + "        SELECT tb_token.id,tb_token.symbol,tb_token.tokenLogo as logo,tb_chain.coinType,tb_market_info.price,tb_market_info.percentChange24H,tb_added_token.balance,tb_chain.isUtxo\n"
            + "        FROM tb_token\n"
            + "        LEFT JOIN tb_added_token ON tb_added_token.tokenId=tb_token.id\n"
            + "        INNER JOIN tb_chain ON tb_chain.chainId=tb_token.chainId\n"
            + "        LEFT JOIN tb_market_info ON tb_market_info.tokenId=tb_token.id\n"
            + "        WHERE tb_token.id=?\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tokenId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final AssetTokenUI _result;
      // A new AssetTokenUI is created only after a row is found, so the no-row case returns null
      // rather than an empty object.
      if(_cursor.moveToFirst()) {
        _result = new AssetTokenUI();
        final int _tmpId;
        _tmpId = _cursor.getInt(0);
        _result.setId(_tmpId);
        final String _tmpSymbol;
        if (_cursor.isNull(1)) {
          _tmpSymbol = null;
        } else {
          _tmpSymbol = _cursor.getString(1);
        }
        _result.setSymbol(_tmpSymbol);
        final String _tmpLogo;
        if (_cursor.isNull(2)) {
          _tmpLogo = null;
        } else {
          _tmpLogo = _cursor.getString(2);
        }
        _result.setLogo(_tmpLogo);
        final int _tmpCoinType;
        _tmpCoinType = _cursor.getInt(3);
        _result.setCoinType(_tmpCoinType);
        final java.math.BigDecimal _tmpPrice;
        final String _tmp;
        if (_cursor.isNull(4)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(4);
        }
        _tmpPrice = __converters.fromNumber(_tmp);
        _result.setPrice(_tmpPrice);
        final java.math.BigDecimal _tmpPercentChange24H;
        final String _tmp_1;
        if (_cursor.isNull(5)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(5);
        }
        _tmpPercentChange24H = __converters.fromNumber(_tmp_1);
        _result.setPercentChange24H(_tmpPercentChange24H);
        final java.math.BigDecimal _tmpBalance;
        final String _tmp_2;
        if (_cursor.isNull(6)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(6);
        }
        _tmpBalance = __converters.fromNumber(_tmp_2);
        _result.setBalance(_tmpBalance);
        final boolean _tmpUtxo;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(7);
        _tmpUtxo = _tmp_3 != 0;
        _result.setUtxo(_tmpUtxo);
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
   * Lists the tokens that the given wallet has in tb_added_token, of any state, restricted to
   * chains whose status is ACTIVE. Both joins are inner, so tokens the wallet never added and
   * tokens on inactive or unknown chains are left out. Market data is optional, and a token with
   * no tb_market_info row gets null price text.
   */
  @Override
  public List<AssetTokenUI> getAsTokenUIs(final long walletId) {
    final String _sql = "\n"
            + "        SELECT tb_token.id,tb_token.symbol,tb_token.tokenLogo as logo,tb_chain.coinType,tb_market_info.price,tb_market_info.percentChange24H,tb_added_token.balance,tb_chain.isUtxo\n"
            + "        FROM tb_token\n"
            + "        INNER JOIN tb_added_token ON tb_added_token.tokenId=tb_token.id AND tb_added_token.walletId=?\n"
            + "        INNER JOIN tb_chain ON tb_chain.chainId=tb_token.chainId AND tb_chain.status=\"ACTIVE\"\n"
            + "        LEFT JOIN tb_market_info ON tb_market_info.tokenId=tb_token.id\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // walletId fills the single placeholder inside the tb_added_token join.
    _statement.bindLong(_argIndex, walletId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Rows are mapped exactly as in getAsTokenUIsOfChain. SELECT positions 0 to 7 go to id,
      // symbol, logo, coinType, price, percentChange24H, balance and utxo.
      final List<AssetTokenUI> _result = new ArrayList<AssetTokenUI>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AssetTokenUI _item;
        _item = new AssetTokenUI();
        final int _tmpId;
        _tmpId = _cursor.getInt(0);
        _item.setId(_tmpId);
        final String _tmpSymbol;
        if (_cursor.isNull(1)) {
          _tmpSymbol = null;
        } else {
          _tmpSymbol = _cursor.getString(1);
        }
        _item.setSymbol(_tmpSymbol);
        final String _tmpLogo;
        if (_cursor.isNull(2)) {
          _tmpLogo = null;
        } else {
          _tmpLogo = _cursor.getString(2);
        }
        _item.setLogo(_tmpLogo);
        final int _tmpCoinType;
        _tmpCoinType = _cursor.getInt(3);
        _item.setCoinType(_tmpCoinType);
        final java.math.BigDecimal _tmpPrice;
        final String _tmp;
        if (_cursor.isNull(4)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(4);
        }
        _tmpPrice = __converters.fromNumber(_tmp);
        _item.setPrice(_tmpPrice);
        final java.math.BigDecimal _tmpPercentChange24H;
        final String _tmp_1;
        if (_cursor.isNull(5)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(5);
        }
        _tmpPercentChange24H = __converters.fromNumber(_tmp_1);
        _item.setPercentChange24H(_tmpPercentChange24H);
        final java.math.BigDecimal _tmpBalance;
        final String _tmp_2;
        if (_cursor.isNull(6)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(6);
        }
        _tmpBalance = __converters.fromNumber(_tmp_2);
        _item.setBalance(_tmpBalance);
        final boolean _tmpUtxo;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(7);
        _tmpUtxo = _tmp_3 != 0;
        _item.setUtxo(_tmpUtxo);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns one page of all tokens on known chains. Balance is taken from the tb_added_token rows
   * whose walletId is the fixed literal 1, not from a parameter. With offset 20 and limit 10 the
   * result holds at most rows 21 to 30 of the joined set. There is no ORDER BY, so which rows fall
   * on which page depends on SQLite's row order.
   */
  @Override
  public List<AssetTokenUI> getAsTokenUIsSlip(final int offset, final int limit) {
    final String _sql = "\n"
            + "        SELECT tb_token.id,tb_token.symbol,tb_token.tokenLogo as logo,tb_chain.coinType,tb_market_info.price,tb_market_info.percentChange24H,tb_added_token.balance,tb_chain.isUtxo\n"
            + "        FROM tb_token\n"
            + "        LEFT JOIN tb_added_token ON tb_added_token.tokenId=tb_token.id AND tb_added_token.walletId=1\n"
            + "        INNER JOIN tb_chain ON tb_chain.chainId=tb_token.chainId\n"
            + "        LEFT JOIN tb_market_info ON tb_market_info.tokenId=tb_token.id\n"
            + "        LIMIT ? OFFSET ?\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The bind order follows the placeholders in LIMIT ? OFFSET ?, so limit goes first even though
    // the method takes offset first. Swapping these binds would swap page size and start.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // A page past the end of the data yields no rows and an empty list.
      final List<AssetTokenUI> _result = new ArrayList<AssetTokenUI>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AssetTokenUI _item;
        _item = new AssetTokenUI();
        final int _tmpId;
        _tmpId = _cursor.getInt(0);
        _item.setId(_tmpId);
        final String _tmpSymbol;
        if (_cursor.isNull(1)) {
          _tmpSymbol = null;
        } else {
          _tmpSymbol = _cursor.getString(1);
        }
        _item.setSymbol(_tmpSymbol);
        final String _tmpLogo;
        if (_cursor.isNull(2)) {
          _tmpLogo = null;
        } else {
          _tmpLogo = _cursor.getString(2);
        }
        _item.setLogo(_tmpLogo);
        final int _tmpCoinType;
        _tmpCoinType = _cursor.getInt(3);
        _item.setCoinType(_tmpCoinType);
        final java.math.BigDecimal _tmpPrice;
        final String _tmp;
        if (_cursor.isNull(4)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(4);
        }
        _tmpPrice = __converters.fromNumber(_tmp);
        _item.setPrice(_tmpPrice);
        final java.math.BigDecimal _tmpPercentChange24H;
        final String _tmp_1;
        if (_cursor.isNull(5)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(5);
        }
        _tmpPercentChange24H = __converters.fromNumber(_tmp_1);
        _item.setPercentChange24H(_tmpPercentChange24H);
        final java.math.BigDecimal _tmpBalance;
        final String _tmp_2;
        if (_cursor.isNull(6)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(6);
        }
        _tmpBalance = __converters.fromNumber(_tmp_2);
        _item.setBalance(_tmpBalance);
        final boolean _tmpUtxo;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(7);
        _tmpUtxo = _tmp_3 != 0;
        _item.setUtxo(_tmpUtxo);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists the tokens the wallet has added with state 1, with price, change and balance. Rows with
   * any other state value are excluded by the inner join condition, and tokens whose chainId has
   * no tb_chain row are dropped as well.
   */
  @Override
  public List<AssetTokenUI> getAddedTokensAsTokenUIOfWalletId(final long walletId) {
    final String _sql = "\n"
            + "        SELECT tb_token.id,tb_token.symbol,tb_token.tokenLogo as logo,tb_chain.coinType,tb_market_info.price,tb_market_info.percentChange24H,tb_added_token.balance,tb_chain.isUtxo\n"
            + "        FROM tb_token\n"
            + "        INNER JOIN tb_added_token ON tb_added_token.tokenId=tb_token.id AND tb_added_token.walletId=? AND tb_added_token.state=1\n"
            + "        INNER JOIN tb_chain ON tb_chain.chainId=tb_token.chainId\n"
            + "        LEFT JOIN tb_market_info ON tb_market_info.tokenId=tb_token.id\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // walletId fills the only placeholder. The state filter is the literal 1 written in the SQL.
    _statement.bindLong(_argIndex, walletId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<AssetTokenUI> _result = new ArrayList<AssetTokenUI>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AssetTokenUI _item;
        _item = new AssetTokenUI();
        final int _tmpId;
        _tmpId = _cursor.getInt(0);
        _item.setId(_tmpId);
        final String _tmpSymbol;
        if (_cursor.isNull(1)) {
          _tmpSymbol = null;
        } else {
          _tmpSymbol = _cursor.getString(1);
        }
        _item.setSymbol(_tmpSymbol);
        final String _tmpLogo;
        if (_cursor.isNull(2)) {
          _tmpLogo = null;
        } else {
          _tmpLogo = _cursor.getString(2);
        }
        _item.setLogo(_tmpLogo);
        final int _tmpCoinType;
        _tmpCoinType = _cursor.getInt(3);
        _item.setCoinType(_tmpCoinType);
        final java.math.BigDecimal _tmpPrice;
        final String _tmp;
        if (_cursor.isNull(4)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(4);
        }
        _tmpPrice = __converters.fromNumber(_tmp);
        _item.setPrice(_tmpPrice);
        final java.math.BigDecimal _tmpPercentChange24H;
        final String _tmp_1;
        if (_cursor.isNull(5)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(5);
        }
        _tmpPercentChange24H = __converters.fromNumber(_tmp_1);
        _item.setPercentChange24H(_tmpPercentChange24H);
        final java.math.BigDecimal _tmpBalance;
        final String _tmp_2;
        if (_cursor.isNull(6)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(6);
        }
        _tmpBalance = __converters.fromNumber(_tmp_2);
        _item.setBalance(_tmpBalance);
        final boolean _tmpUtxo;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(7);
        _tmpUtxo = _tmp_3 != 0;
        _item.setUtxo(_tmpUtxo);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same as getAddedTokensAsTokenUIOfWalletId, further limited to chains with the given coinType.
   * For example, walletId 3 and coinType 60 return only the state-1 tokens of wallet 3 that live
   * on chains whose coinType is 60.
   */
  @Override
  public List<AssetTokenUI> getAddedTokensAsTokenUIOfWalletIdForCoinType(final long walletId,
      final int coinType) {
    final String _sql = "\n"
            + "        SELECT tb_token.id,tb_token.symbol,tb_token.tokenLogo as logo,tb_chain.coinType,tb_market_info.price,tb_market_info.percentChange24H,tb_added_token.balance,tb_chain.isUtxo\n"
            + "        FROM tb_token\n"
            + "        INNER JOIN tb_added_token ON tb_added_token.tokenId=tb_token.id AND tb_added_token.walletId=? AND tb_added_token.state=1\n"
            + "        INNER JOIN tb_chain ON tb_chain.chainId=tb_token.chainId AND tb_chain.coinType=?\n"
            + "        LEFT JOIN tb_market_info ON tb_market_info.tokenId=tb_token.id\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Binding follows placeholder order: walletId in the tb_added_token join first, then coinType
    // in the tb_chain join.
    _statement.bindLong(_argIndex, walletId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, coinType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<AssetTokenUI> _result = new ArrayList<AssetTokenUI>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AssetTokenUI _item;
        _item = new AssetTokenUI();
        final int _tmpId;
        _tmpId = _cursor.getInt(0);
        _item.setId(_tmpId);
        final String _tmpSymbol;
        if (_cursor.isNull(1)) {
          _tmpSymbol = null;
        } else {
          _tmpSymbol = _cursor.getString(1);
        }
        _item.setSymbol(_tmpSymbol);
        final String _tmpLogo;
        if (_cursor.isNull(2)) {
          _tmpLogo = null;
        } else {
          _tmpLogo = _cursor.getString(2);
        }
        _item.setLogo(_tmpLogo);
        final int _tmpCoinType;
        _tmpCoinType = _cursor.getInt(3);
        _item.setCoinType(_tmpCoinType);
        final java.math.BigDecimal _tmpPrice;
        final String _tmp;
        if (_cursor.isNull(4)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(4);
        }
        _tmpPrice = __converters.fromNumber(_tmp);
        _item.setPrice(_tmpPrice);
        final java.math.BigDecimal _tmpPercentChange24H;
        final String _tmp_1;
        if (_cursor.isNull(5)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(5);
        }
        _tmpPercentChange24H = __converters.fromNumber(_tmp_1);
        _item.setPercentChange24H(_tmpPercentChange24H);
        final java.math.BigDecimal _tmpBalance;
        final String _tmp_2;
        if (_cursor.isNull(6)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(6);
        }
        _tmpBalance = __converters.fromNumber(_tmp_2);
        _item.setBalance(_tmpBalance);
        final boolean _tmpUtxo;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(7);
        _tmpUtxo = _tmp_3 != 0;
        _item.setUtxo(_tmpUtxo);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns full TBToken rows for every token the wallet has in tb_added_token, whatever the row's
   * state. There is no tb_chain join, so tokens whose chain is unknown are included here, unlike
   * in the AssetTokenUI queries.
   */
  @Override
  public List<TBToken> getAddedTokensAsTBToken(final long walletId) {
    final String _sql = "\n"
            + "        SELECT tb_token.*\n"
            + "        FROM tb_token\n"
            + "        INNER JOIN tb_added_token ON tb_added_token.tokenId=tb_token.id AND tb_added_token.walletId=?\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, walletId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Even though the query joins another table, only tb_token columns are selected, so the name
      // lookups resolve to the same columns as in findById.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChainId = CursorUtil.getColumnIndexOrThrow(_cursor, "chainId");
      final int _cursorIndexOfDecimals = CursorUtil.getColumnIndexOrThrow(_cursor, "decimals");
      final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
      final int _cursorIndexOfMinimumSendAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "minimumSendAmount");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "symbol");
      final int _cursorIndexOfTokenAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenAddress");
      final int _cursorIndexOfTokenLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenLogo");
      final int _cursorIndexOfTokenType = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenType");
      final List<TBToken> _result = new ArrayList<TBToken>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TBToken _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpChainId;
        if (_cursor.isNull(_cursorIndexOfChainId)) {
          _tmpChainId = null;
        } else {
          _tmpChainId = _cursor.getString(_cursorIndexOfChainId);
        }
        final int _tmpDecimals;
        _tmpDecimals = _cursor.getInt(_cursorIndexOfDecimals);
        final String _tmpFullName;
        if (_cursor.isNull(_cursorIndexOfFullName)) {
          _tmpFullName = null;
        } else {
          _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
        }
        final String _tmpMinimumSendAmount;
        if (_cursor.isNull(_cursorIndexOfMinimumSendAmount)) {
          _tmpMinimumSendAmount = null;
        } else {
          _tmpMinimumSendAmount = _cursor.getString(_cursorIndexOfMinimumSendAmount);
        }
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        final String _tmpSymbol;
        if (_cursor.isNull(_cursorIndexOfSymbol)) {
          _tmpSymbol = null;
        } else {
          _tmpSymbol = _cursor.getString(_cursorIndexOfSymbol);
        }
        final String _tmpTokenAddress;
        if (_cursor.isNull(_cursorIndexOfTokenAddress)) {
          _tmpTokenAddress = null;
        } else {
          _tmpTokenAddress = _cursor.getString(_cursorIndexOfTokenAddress);
        }
        final String _tmpTokenLogo;
        if (_cursor.isNull(_cursorIndexOfTokenLogo)) {
          _tmpTokenLogo = null;
        } else {
          _tmpTokenLogo = _cursor.getString(_cursorIndexOfTokenLogo);
        }
        final String _tmpTokenType;
        if (_cursor.isNull(_cursorIndexOfTokenType)) {
          _tmpTokenType = null;
        } else {
          _tmpTokenType = _cursor.getString(_cursorIndexOfTokenType);
        }
        _item = new TBToken(_tmpId,_tmpChainId,_tmpDecimals,_tmpFullName,_tmpMinimumSendAmount,_tmpStatus,_tmpSymbol,_tmpTokenAddress,_tmpTokenLogo,_tmpTokenType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists every token on a known chain and marks whether the given wallet has it. added holds
   * tb_added_token.tokenId, so it equals the token's own id when a row exists for this wallet, and
   * it is null when none exists. For example, token 7 already added gives added 7, and token 9
   * never added gives null.
   */
  @Override
  public List<AddTokenUI> getTokensToAddOrNot(final long walletId) {
    final String _sql = "\n"
            + "        SELECT tb_token.id,tb_token.symbol,tb_token.tokenLogo as logo,\n"
            + "        tb_added_token.tokenId as added,tb_market_info.price,tb_market_info.percentChange24H,\n"
            + "        tb_chain.name as chainName,tb_chain.isUtxo,tb_chain.coinType\n"
            + "        FROM tb_token\n"
            + "        INNER JOIN tb_chain ON tb_chain.chainId=tb_token.chainId\n"
            + "        LEFT JOIN tb_added_token ON tb_added_token.tokenId = tb_token.id AND tb_added_token.walletId=?\n"
            + "        LEFT JOIN tb_market_info ON tb_market_info.tokenId = tb_token.id\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // walletId sits inside the LEFT JOIN condition rather than in a WHERE clause. This keeps
    // tokens the wallet lacks in the result instead of filtering them out.
    _statement.bindLong(_argIndex, walletId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<AddTokenUI> _result = new ArrayList<AddTokenUI>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AddTokenUI _item;
        _item = new AddTokenUI();
        final int _tmpId;
        _tmpId = _cursor.getInt(0);
        _item.setId(_tmpId);
        final String _tmpSymbol;
        if (_cursor.isNull(1)) {
          _tmpSymbol = null;
        } else {
          _tmpSymbol = _cursor.getString(1);
        }
        _item.setSymbol(_tmpSymbol);
        final String _tmpLogo;
        if (_cursor.isNull(2)) {
          _tmpLogo = null;
        } else {
          _tmpLogo = _cursor.getString(2);
        }
        _item.setLogo(_tmpLogo);
        // added is read into an Integer, not an int, so the missing-row case stays null instead of
        // collapsing to 0.
        final Integer _tmpAdded;
        if (_cursor.isNull(3)) {
          _tmpAdded = null;
        } else {
          _tmpAdded = _cursor.getInt(3);
        }
        _item.setAdded(_tmpAdded);
        final java.math.BigDecimal _tmpPrice;
        final String _tmp;
        if (_cursor.isNull(4)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(4);
        }
        _tmpPrice = __converters.fromNumber(_tmp);
        _item.setPrice(_tmpPrice);
        // The percentage is read into a local whose name ends in a lowercase h but is passed to
        // setPercentChange24H, the same setter the AssetTokenUI mappings use.
        final java.math.BigDecimal _tmpPercentChange24h;
        final String _tmp_1;
        if (_cursor.isNull(5)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(5);
        }
        _tmpPercentChange24h = __converters.fromNumber(_tmp_1);
        _item.setPercentChange24H(_tmpPercentChange24h);
        final String _tmpChainName;
        if (_cursor.isNull(6)) {
          _tmpChainName = null;
        } else {
          _tmpChainName = _cursor.getString(6);
        }
        // chainName comes from tb_chain.name through the alias in the SELECT, and position 6 holds
        // it.
        _item.setChainName(_tmpChainName);
        final boolean _tmpUtxo;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(7);
        _tmpUtxo = _tmp_2 != 0;
        _item.setUtxo(_tmpUtxo);
        final int _tmpCoinType;
        // coinType is the last selected column, at position 8, unlike the AssetTokenUI queries
        // where it sits at position 3.
        _tmpCoinType = _cursor.getInt(8);
        _item.setCoinType(_tmpCoinType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Searches tokens by symbol for the add-token screen, with the same columns as
   * getTokensToAddOrNot. Here added holds tb_added_token.state, not tokenId, so it carries the
   * stored state value, or null when the wallet has no row for the token. The keywords string is
   * used as the LIKE pattern unchanged, so the caller supplies any wildcards: "%US%" matches every
   * symbol containing US, while "US" matches only a symbol equal to US. SQLite LIKE ignores case
   * for ASCII letters by default.
   */
  @Override
  public List<AddTokenUI> findTokensToAddOrNot(final long walletId, final String keywords) {
    final String _sql = "\n"
            + "        SELECT tb_token.id,tb_token.symbol,tb_token.tokenLogo as logo,\n"
            + "        tb_added_token.state as added,tb_market_info.price,tb_market_info.percentChange24H,\n"
            + "        tb_chain.name as chainName,tb_chain.isUtxo,tb_chain.coinType\n"
            + "        FROM tb_token\n"
            + "        INNER JOIN tb_chain ON tb_chain.chainId=tb_token.chainId\n"
            + "        LEFT JOIN tb_added_token ON tb_added_token.tokenId = tb_token.id AND tb_added_token.walletId=?\n"
            + "        LEFT JOIN tb_market_info ON tb_market_info.tokenId = tb_token.id\n"
            + "        WHERE tb_token.symbol LIKE ?\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // walletId fills the placeholder in the LEFT JOIN and keywords fills the one in WHERE, in the
    // order they appear in the SQL.
    _statement.bindLong(_argIndex, walletId);
    _argIndex = 2;
    // A null keywords binds SQL NULL, and since LIKE NULL is never true the method returns an
    // empty list.
    if (keywords == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keywords);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<AddTokenUI> _result = new ArrayList<AddTokenUI>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AddTokenUI _item;
        _item = new AddTokenUI();
        final int _tmpId;
        _tmpId = _cursor.getInt(0);
        _item.setId(_tmpId);
        final String _tmpSymbol;
        if (_cursor.isNull(1)) {
          _tmpSymbol = null;
        } else {
          _tmpSymbol = _cursor.getString(1);
        }
        _item.setSymbol(_tmpSymbol);
        final String _tmpLogo;
        if (_cursor.isNull(2)) {
          _tmpLogo = null;
        } else {
          _tmpLogo = _cursor.getString(2);
        }
        _item.setLogo(_tmpLogo);
        final Integer _tmpAdded;
        if (_cursor.isNull(3)) {
          _tmpAdded = null;
        } else {
          _tmpAdded = _cursor.getInt(3);
        }
        _item.setAdded(_tmpAdded);
        final java.math.BigDecimal _tmpPrice;
        final String _tmp;
        if (_cursor.isNull(4)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(4);
        }
        _tmpPrice = __converters.fromNumber(_tmp);
        _item.setPrice(_tmpPrice);
        final java.math.BigDecimal _tmpPercentChange24h;
        final String _tmp_1;
        if (_cursor.isNull(5)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(5);
        }
        _tmpPercentChange24h = __converters.fromNumber(_tmp_1);
        _item.setPercentChange24H(_tmpPercentChange24h);
        final String _tmpChainName;
        if (_cursor.isNull(6)) {
          _tmpChainName = null;
        } else {
          _tmpChainName = _cursor.getString(6);
        }
        _item.setChainName(_tmpChainName);
        final boolean _tmpUtxo;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(7);
        _tmpUtxo = _tmp_2 != 0;
        _item.setUtxo(_tmpUtxo);
        final int _tmpCoinType;
        _tmpCoinType = _cursor.getInt(8);
        _item.setCoinType(_tmpCoinType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Pages through the same rows as findTokensToAddOrNot without the symbol filter, so added again
   * holds the state value. start 0 with limit 20 returns the first 20 joined rows, and start 20
   * the next 20. Without an ORDER BY, page boundaries depend on SQLite's row order.
   */
  @Override
  public List<AddTokenUI> getTokensToAddOrNotPaged(final long walletId, final int start,
      final int limit) {
    final String _sql = "\n"
            + "        SELECT tb_token.id,tb_token.symbol,tb_token.tokenLogo as logo,\n"
            + "        tb_added_token.state as added,tb_market_info.price,tb_market_info.percentChange24H,\n"
            + "        tb_chain.name as chainName,tb_chain.isUtxo,tb_chain.coinType\n"
            + "        FROM tb_token\n"
            + "        INNER JOIN tb_chain ON tb_chain.chainId=tb_token.chainId\n"
            + "        LEFT JOIN tb_added_token ON tb_added_token.tokenId = tb_token.id AND tb_added_token.walletId=?\n"
            + "        LEFT JOIN tb_market_info ON tb_market_info.tokenId = tb_token.id\n"
            + "        LIMIT ? OFFSET ?\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Three placeholders are bound in text order: walletId in the join, then limit, then start for
    // OFFSET. Note that start comes last even though it is the second method parameter.
    _statement.bindLong(_argIndex, walletId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    _argIndex = 3;
    _statement.bindLong(_argIndex, start);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<AddTokenUI> _result = new ArrayList<AddTokenUI>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AddTokenUI _item;
        _item = new AddTokenUI();
        final int _tmpId;
        _tmpId = _cursor.getInt(0);
        _item.setId(_tmpId);
        final String _tmpSymbol;
        if (_cursor.isNull(1)) {
          _tmpSymbol = null;
        } else {
          _tmpSymbol = _cursor.getString(1);
        }
        _item.setSymbol(_tmpSymbol);
        final String _tmpLogo;
        if (_cursor.isNull(2)) {
          _tmpLogo = null;
        } else {
          _tmpLogo = _cursor.getString(2);
        }
        _item.setLogo(_tmpLogo);
        final Integer _tmpAdded;
        if (_cursor.isNull(3)) {
          _tmpAdded = null;
        } else {
          _tmpAdded = _cursor.getInt(3);
        }
        _item.setAdded(_tmpAdded);
        final java.math.BigDecimal _tmpPrice;
        final String _tmp;
        if (_cursor.isNull(4)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(4);
        }
        _tmpPrice = __converters.fromNumber(_tmp);
        _item.setPrice(_tmpPrice);
        final java.math.BigDecimal _tmpPercentChange24h;
        final String _tmp_1;
        if (_cursor.isNull(5)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(5);
        }
        _tmpPercentChange24h = __converters.fromNumber(_tmp_1);
        _item.setPercentChange24H(_tmpPercentChange24h);
        final String _tmpChainName;
        if (_cursor.isNull(6)) {
          _tmpChainName = null;
        } else {
          _tmpChainName = _cursor.getString(6);
        }
        _item.setChainName(_tmpChainName);
        final boolean _tmpUtxo;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(7);
        _tmpUtxo = _tmp_2 != 0;
        _item.setUtxo(_tmpUtxo);
        final int _tmpCoinType;
        _tmpCoinType = _cursor.getInt(8);
        _item.setCoinType(_tmpCoinType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Collects what a balance request for one token needs: id, token address, token type, coinType,
   * decimals and chainId. The tokenId test sits in the INNER JOIN condition, so a token whose
   * chainId has no tb_chain row returns null just like a missing id.
   */
  @Override
  public TokenBalanceReq getTokenOfBalance(final int tokenId) {
    final String _sql = "\n"
            + "        SELECT tb_token.id,tb_token.tokenAddress,tb_token.tokenType,tb_chain.coinType,tb_token.decimals,tb_chain.chainId,tb_token.decimals\n"
            + "        FROM tb_token\n"
            + "        INNER JOIN tb_chain\n"
            + "        ON tb_token.chainId = tb_chain.chainId AND tb_token.id=?\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tokenId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final TokenBalanceReq _result;
      if(_cursor.moveToFirst()) {
        // The request object is created only when a row exists and is filled by setters from
        // positions 0 to 5 of the SELECT list.
        _result = new TokenBalanceReq();
        final int _tmpId;
        _tmpId = _cursor.getInt(0);
        _result.setId(_tmpId);
        final String _tmpTokenAddress;
        if (_cursor.isNull(1)) {
          _tmpTokenAddress = null;
        } else {
          _tmpTokenAddress = _cursor.getString(1);
        }
        _result.setTokenAddress(_tmpTokenAddress);
        final String _tmpTokenType;
        if (_cursor.isNull(2)) {
          _tmpTokenType = null;
        } else {
          _tmpTokenType = _cursor.getString(2);
        }
        _result.setTokenType(_tmpTokenType);
        final int _tmpCoinType;
        _tmpCoinType = _cursor.getInt(3);
        _result.setCoinType(_tmpCoinType);
        final int _tmpDecimals;
        _tmpDecimals = _cursor.getInt(4);
        _result.setDecimals(_tmpDecimals);
        final String _tmpChainId;
        if (_cursor.isNull(5)) {
          _tmpChainId = null;
        } else {
          // chainId is taken from tb_chain. Through the join condition it always equals the
          // token's own chainId.
          _tmpChainId = _cursor.getString(5);
        }
        _result.setChainId(_tmpChainId);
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
   * Finds every token with exactly this symbol that the wallet holds with state 1, one per chain.
   * For example, the same symbol added on two chains gives two entries, each with its own chainId,
   * chain name and balance. The = comparison uses SQLite's default binary collation, so case must
   * match. The == written in the join condition is SQLite's alternative spelling of =.
   */
  @Override
  public List<LocalTokenDetailUI> findTokensBySymbolOfWallet(final long walletId,
      final String symbol) {
    final String _sql = "\n"
            + "            SELECT tb_token.id,tb_token.chainId,tb_token.tokenLogo,tb_token.symbol,tb_chain.name,tb_added_token.balance,tb_chain.coinType,tb_market_info.price\n"
            + "            FROM tb_token\n"
            + "            INNER JOIN tb_added_token ON tb_added_token.tokenId=tb_token.id AND tb_added_token.walletId=? AND tb_added_token.state==1\n"
            + "            INNER JOIN tb_chain ON tb_chain.chainId=tb_token.chainId\n"
            + "            LEFT JOIN tb_market_info ON tb_token.id=tb_market_info.tokenId\n"
            + "            WHERE tb_token.symbol=?\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // walletId fills the placeholder in the tb_added_token join, and symbol fills the one in
    // WHERE. A null symbol binds SQL NULL and matches nothing.
    _statement.bindLong(_argIndex, walletId);
    _argIndex = 2;
    if (symbol == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, symbol);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Mapping uses positions 0 to 7. Here the chain name is read from tb_chain.name with no
      // alias and passed to setName, and the logo to setTokenLogo rather than setLogo.
      final List<LocalTokenDetailUI> _result = new ArrayList<LocalTokenDetailUI>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocalTokenDetailUI _item;
        _item = new LocalTokenDetailUI();
        final int _tmpId;
        _tmpId = _cursor.getInt(0);
        _item.setId(_tmpId);
        final String _tmpChainId;
        if (_cursor.isNull(1)) {
          _tmpChainId = null;
        } else {
          _tmpChainId = _cursor.getString(1);
        }
        _item.setChainId(_tmpChainId);
        final String _tmpTokenLogo;
        if (_cursor.isNull(2)) {
          _tmpTokenLogo = null;
        } else {
          _tmpTokenLogo = _cursor.getString(2);
        }
        _item.setTokenLogo(_tmpTokenLogo);
        final String _tmpSymbol;
        if (_cursor.isNull(3)) {
          _tmpSymbol = null;
        } else {
          _tmpSymbol = _cursor.getString(3);
        }
        _item.setSymbol(_tmpSymbol);
        final String _tmpName;
        if (_cursor.isNull(4)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(4);
        }
        _item.setName(_tmpName);
        final java.math.BigDecimal _tmpBalance;
        final String _tmp;
        if (_cursor.isNull(5)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(5);
        }
        // balance is the sixth selected column, at position 5, and price the last, at position 7.
        // Both go through Converters.fromNumber, and price text is null when the token has no
        // tb_market_info row.
        _tmpBalance = __converters.fromNumber(_tmp);
        _item.setBalance(_tmpBalance);
        final int _tmpCoinType;
        _tmpCoinType = _cursor.getInt(6);
        _item.setCoinType(_tmpCoinType);
        final java.math.BigDecimal _tmpPrice;
        final String _tmp_1;
        if (_cursor.isNull(7)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(7);
        }
        _tmpPrice = __converters.fromNumber(_tmp_1);
        _item.setPrice(_tmpPrice);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Loads the address, symbol, chain name and coinType shown for one token's contract. The inner
   * join on tb_chain means a token on an unknown chain gives null.
   */
  @Override
  public TokenContractUI findTokenForContractInfo(final int tokenId) {
    final String _sql = "\n"
            + "        SELECT tb_token.tokenAddress,tb_token.symbol,tb_chain.name as chainName,tb_chain.coinType\n"
            + "        FROM tb_token\n"
            + "        INNER JOIN tb_chain ON tb_chain.chainId=tb_token.chainId\n"
            + "        WHERE tb_token.id=?\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tokenId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final TokenContractUI _result;
      if(_cursor.moveToFirst()) {
        // Only four columns are selected, so the TokenContractUI is filled from positions 0 to 3,
        // and any other fields keep their defaults.
        _result = new TokenContractUI();
        final String _tmpTokenAddress;
        if (_cursor.isNull(0)) {
          _tmpTokenAddress = null;
        } else {
          _tmpTokenAddress = _cursor.getString(0);
        }
        _result.setTokenAddress(_tmpTokenAddress);
        final String _tmpSymbol;
        if (_cursor.isNull(1)) {
          _tmpSymbol = null;
        } else {
          _tmpSymbol = _cursor.getString(1);
        }
        _result.setSymbol(_tmpSymbol);
        final String _tmpChainName;
        if (_cursor.isNull(2)) {
          _tmpChainName = null;
        } else {
          _tmpChainName = _cursor.getString(2);
        }
        _result.setChainName(_tmpChainName);
        final int _tmpCoinType;
        _tmpCoinType = _cursor.getInt(3);
        _result.setCoinType(_tmpCoinType);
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
   * Returns the logo of the token with tokenType NATIVE on the given chain. If several such tokens
   * exist, only the first row returned is read.
   */
  @Override
  public String getChainLogo(final String chainId) {
    final String _sql = "\n"
            + "        SELECT tokenLogo\n"
            + "        FROM tb_token\n"
            + "        WHERE chainId=? AND tokenType='NATIVE'\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null chainId binds SQL NULL, so no row matches and the result is null.
    if (chainId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chainId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        // Null is returned both when no NATIVE token exists for the chain and when that token's
        // tokenLogo is NULL, so a caller cannot tell these two cases apart from the result.
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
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
   * Loads the full row of the chain's NATIVE token, or null. The value is written in double
   * quotes, which SQLite reads as a string literal as long as tb_token has no column named NATIVE,
   * since SQLite falls back to a literal for an unknown double-quoted identifier.
   */
  @Override
  public TBToken getNativeToken(final String chainId) {
    final String _sql = "\n"
            + "      SELECT * FROM tb_token WHERE chainId=? AND tokenType=\"NATIVE\"\n"
            + "    ";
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
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChainId = CursorUtil.getColumnIndexOrThrow(_cursor, "chainId");
      final int _cursorIndexOfDecimals = CursorUtil.getColumnIndexOrThrow(_cursor, "decimals");
      final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
      final int _cursorIndexOfMinimumSendAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "minimumSendAmount");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "symbol");
      final int _cursorIndexOfTokenAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenAddress");
      final int _cursorIndexOfTokenLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenLogo");
      final int _cursorIndexOfTokenType = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenType");
      final TBToken _result;
      // Only the first matching row is mapped. Like findById, the column positions come from the
      // name lookups because the query uses SELECT *.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpChainId;
        if (_cursor.isNull(_cursorIndexOfChainId)) {
          _tmpChainId = null;
        } else {
          _tmpChainId = _cursor.getString(_cursorIndexOfChainId);
        }
        final int _tmpDecimals;
        _tmpDecimals = _cursor.getInt(_cursorIndexOfDecimals);
        final String _tmpFullName;
        if (_cursor.isNull(_cursorIndexOfFullName)) {
          _tmpFullName = null;
        } else {
          _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
        }
        final String _tmpMinimumSendAmount;
        if (_cursor.isNull(_cursorIndexOfMinimumSendAmount)) {
          _tmpMinimumSendAmount = null;
        } else {
          _tmpMinimumSendAmount = _cursor.getString(_cursorIndexOfMinimumSendAmount);
        }
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        final String _tmpSymbol;
        if (_cursor.isNull(_cursorIndexOfSymbol)) {
          _tmpSymbol = null;
        } else {
          _tmpSymbol = _cursor.getString(_cursorIndexOfSymbol);
        }
        final String _tmpTokenAddress;
        if (_cursor.isNull(_cursorIndexOfTokenAddress)) {
          _tmpTokenAddress = null;
        } else {
          _tmpTokenAddress = _cursor.getString(_cursorIndexOfTokenAddress);
        }
        final String _tmpTokenLogo;
        if (_cursor.isNull(_cursorIndexOfTokenLogo)) {
          _tmpTokenLogo = null;
        } else {
          _tmpTokenLogo = _cursor.getString(_cursorIndexOfTokenLogo);
        }
        final String _tmpTokenType;
        if (_cursor.isNull(_cursorIndexOfTokenType)) {
          _tmpTokenType = null;
        } else {
          _tmpTokenType = _cursor.getString(_cursorIndexOfTokenType);
        }
        _result = new TBToken(_tmpId,_tmpChainId,_tmpDecimals,_tmpFullName,_tmpMinimumSendAmount,_tmpStatus,_tmpSymbol,_tmpTokenAddress,_tmpTokenLogo,_tmpTokenType);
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
   * Lists converter classes that must be handed to the database from outside. The list is empty
   * because the Converters this class uses is created directly in its own field rather than
   * supplied by the database.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

/*
 * Stores and reads per-wallet token rows in the `tb_added_token` table through Room, with each row
 * identified by its tokenId and walletId pair. Writes go through prepared insert, update and
 * delete statements, each wrapped in its own transaction that commits only if the statement
 * finishes without throwing. Reads bind query arguments, walk a cursor and rebuild `TBAddedToken`
 * objects. A `BigDecimal` balance is stored as text: `Converters.toNumber` turns it into a string
 * on the way in, and `fromNumber` turns it back on the way out.
 */
package com.veltator.dc.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AddTokenDao_Impl implements AddTokenDao {
  /**
   * Shared by every adapter and query below, so balance text is written and read through the same
   * pair of conversions.
   */
  private final Converters __converters = new Converters();

  private final RoomDatabase __db;

  /**
   * Batch insert that skips any row that hits a constraint conflict with an existing row, leaving
   * the stored row unchanged.
   */
  private final EntityInsertionAdapter<TBAddedToken> __insertAdapterOfTBAddedToken;

  /**
   * Single-row insert that overwrites a conflicting existing row, unlike the batch adapter above.
   */
  private final EntityInsertionAdapter<TBAddedToken> __insertAdapterOfTBAddedToken_1;

  /**
   * Updates the row whose tokenId and walletId equal the entity's own values. The SET clause
   * writes those same ids back, so this path can change only balance and state, never a row's
   * identity.
   */
  private final EntityDeletionOrUpdateAdapter<TBAddedToken> __updateAdapterOfTBAddedToken;

  private final EntityDeletionOrUpdateAdapter<TBAddedToken> __deletionAdapterOfTBAddedToken;

  /**
   * Balance-only update, reused across calls through acquire and release rather than recompiled
   * each time.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  private final SharedSQLiteStatement __preparedStmtOfDeleteWallet;

  public AddTokenDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfTBAddedToken = new EntityInsertionAdapter<TBAddedToken>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `tb_added_token` (`tokenId`,`walletId`,`balance`,`state`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TBAddedToken value) {
        // Placeholders are 1-based and follow the column order in the INSERT text, with balance in
        // slot 3.
        stmt.bindLong(1, (long)value.getTokenId());
        stmt.bindLong(2, value.getWalletId());
        final String _tmp;
        _tmp = __converters.toNumber(value.getBalance());
        // When the converter gives no string, the column gets SQL NULL rather than a text value.
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        stmt.bindLong(4, (long)value.getState());
      }
    };
    this.__insertAdapterOfTBAddedToken_1 = new EntityInsertionAdapter<TBAddedToken>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `tb_added_token` (`tokenId`,`walletId`,`balance`,`state`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TBAddedToken value) {
        stmt.bindLong(1, (long)value.getTokenId());
        stmt.bindLong(2, value.getWalletId());
        final String _tmp;
        _tmp = __converters.toNumber(value.getBalance());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        stmt.bindLong(4, (long)value.getState());
      }
    };
    this.__updateAdapterOfTBAddedToken = new EntityDeletionOrUpdateAdapter<TBAddedToken>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `tb_added_token` SET `tokenId` = ?,`walletId` = ?,`balance` = ?,`state` = ? WHERE `tokenId` = ? AND `walletId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TBAddedToken value) {
        stmt.bindLong(1, (long)value.getTokenId());
        stmt.bindLong(2, value.getWalletId());
        final String _tmp;
        _tmp = __converters.toNumber(value.getBalance());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        stmt.bindLong(4, (long)value.getState());
        // Slots 5 and 6 fill the WHERE clause, matching the row by the same ids just written in
        // slots 1 and 2.
        stmt.bindLong(5, (long)value.getTokenId());
        stmt.bindLong(6, value.getWalletId());
      }
    };
    this.__deletionAdapterOfTBAddedToken = new EntityDeletionOrUpdateAdapter<TBAddedToken>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `tb_added_token` WHERE `tokenId` = ? AND `walletId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TBAddedToken value) {
        stmt.bindLong(1, (long)value.getTokenId());
        stmt.bindLong(2, value.getWalletId());
      }
    };
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE tb_added_token SET balance=? WHERE walletId=? AND tokenId=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteWallet = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tb_added_token WHERE walletId=?";
        return _query;
      }
    };
  }

  @Override
  public void add(final List<TBAddedToken> tokens) {
    // Room check that throws if this blocking call runs inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Duplicates already in the table are skipped silently. If the list holds tokens 3, 4 and 5
      // and token 4 already conflicts, only 3 and 5 are added.
      __insertAdapterOfTBAddedToken.insert(tokens);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void add(final TBAddedToken token) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A conflicting existing row for this token is replaced by the new values, including its
      // balance and state.
      __insertAdapterOfTBAddedToken_1.insert(token);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<TBAddedToken> tokens) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each entity is matched by its tokenId and walletId. Entities with no matching row change
      // nothing and raise no error.
      __updateAdapterOfTBAddedToken.handleMultiple(tokens);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final TBAddedToken token) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTBAddedToken.handle(token);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Argument order here is walletId then tokenId, but the SQL binds balance, walletId, tokenId in
   * that order, which the index assignments below follow.
   */
  @Override
  public void update(final long walletId, final int tokenId, final BigDecimal balance) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    int _argIndex = 1;
    final String _tmp;
    _tmp = __converters.toNumber(balance);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, walletId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, (long)tokenId);
    // The statement is fully bound before the transaction opens, so a binding failure never leaves
    // a transaction open.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after the transaction ends so the shared statement can be reused by the next
      // call. It runs even if the update throws.
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  @Override
  public void delete(final List<TBAddedToken> tokens) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes by tokenId and walletId only, so balance and state on the passed entities are
      // ignored.
      __deletionAdapterOfTBAddedToken.handleMultiple(tokens);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteWallet(final long walletId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteWallet.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, walletId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteWallet.release(_stmt);
    }
  }

  @Override
  public List<TBAddedToken> getAllOfWallet(final long wid) {
    final String _sql = "SELECT * FROM tb_added_token WHERE walletId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Wallet id binds as a 64-bit long, matching how walletId is written by the adapters.
    _statement.bindLong(_argIndex, wid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name so the loop does not depend on the table's
      // physical column order. A missing column throws here.
      final int _cursorIndexOfTokenId = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenId");
      final int _cursorIndexOfWalletId = CursorUtil.getColumnIndexOrThrow(_cursor, "walletId");
      final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "balance");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      // The list is presized to the row count. No matching rows yields an empty list, never null.
      final List<TBAddedToken> _result = new ArrayList<TBAddedToken>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TBAddedToken _item;
        final int _tmpTokenId;
        _tmpTokenId = _cursor.getInt(_cursorIndexOfTokenId);
        final long _tmpWalletId;
        _tmpWalletId = _cursor.getLong(_cursorIndexOfWalletId);
        final BigDecimal _tmpBalance;
        final String _tmp;
        // A NULL balance column is passed to the converter as a null string rather than read with
        // getString.
        if (_cursor.isNull(_cursorIndexOfBalance)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfBalance);
        }
        _tmpBalance = __converters.fromNumber(_tmp);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        _item = new TBAddedToken(_tmpTokenId,_tmpWalletId,_tmpBalance,_tmpState);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TBAddedToken get(final long wid, final int tid) {
    final String _sql = "SELECT * FROM tb_added_token WHERE walletId=? AND tokenId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, wid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, tid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTokenId = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenId");
      final int _cursorIndexOfWalletId = CursorUtil.getColumnIndexOrThrow(_cursor, "walletId");
      final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "balance");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final TBAddedToken _result;
      if(_cursor.moveToFirst()) {
        final int _tmpTokenId;
        _tmpTokenId = _cursor.getInt(_cursorIndexOfTokenId);
        final long _tmpWalletId;
        _tmpWalletId = _cursor.getLong(_cursorIndexOfWalletId);
        final BigDecimal _tmpBalance;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfBalance)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfBalance);
        }
        _tmpBalance = __converters.fromNumber(_tmp);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        _result = new TBAddedToken(_tmpTokenId,_tmpWalletId,_tmpBalance,_tmpState);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int addedTokenSuccessfulCountOfWallet(final long wid) {
    // Counts only this wallet's rows whose state is 1. For rows with states 1, 0 and 1, the result
    // is 2.
    final String _sql = "SELECT COUNT(state) FROM tb_added_token WHERE walletId=? AND state=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, wid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT returns one row even when nothing matches (value 0), so the fallback branch only
      // guards against an empty cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query in finally returns both resources even
      // when reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list. Room can call this to learn which converter classes this DAO expects to
   * be supplied.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

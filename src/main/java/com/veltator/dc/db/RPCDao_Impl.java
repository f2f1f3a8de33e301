/*
 * Stores RPC endpoint records in tb_rpc through Room, one row per RPC across eight columns.
 * Insert, delete and update go through entity adapters compiled once in the constructor. The bulk
 * delete and the selection update use shared statements that are acquired and released around each
 * call. Every write runs in its own transaction, which commits only if the statement finishes
 * without throwing. The type column splits rows: deleteAllBuiltIn, removeAllBuiltIn and size act
 * only on type 0, while select rewrites state across one coinType. Reads map rows back into RPC
 * objects, either as a list of all rows, a list for one coinType, or a single row by id.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements RPCDao over the RoomDatabase passed in, and each method blocks the calling thread
 * until its SQL finishes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RPCDao_Impl implements RPCDao {
  private final RoomDatabase __db;

  // Insert statement shared by add and addAll.
  private final EntityInsertionAdapter<RPC> __insertionAdapterOfRPC;

  // Delete statement keyed only on id, so no other field of the passed RPC is read.
  private final EntityDeletionOrUpdateAdapter<RPC> __deletionAdapterOfRPC;

  private final EntityDeletionOrUpdateAdapter<RPC> __updateAdapterOfRPC;

  // Compiled once and lent out per call through acquire and release, and used by both
  // deleteAllBuiltIn and removeAllBuiltIn.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllBuiltIn;

  // Statement behind select, reused through the same acquire and release pattern.
  private final SharedSQLiteStatement __preparedStmtOfSelect;

  public RPCDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRPC = new EntityInsertionAdapter<RPC>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL when id is 0, so an unset id lets the database assign the key
        // while a nonzero id is kept. OR IGNORE skips a row that conflicts with an existing one
        // instead of failing or replacing it.
        return "INSERT OR IGNORE INTO `tb_rpc` (`id`,`coinType`,`chainName`,`url`,`providerName`,`extend`,`type`,`state`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RPC value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCoinType());
        // Nullable text fields become SQL NULL because bindString would reject a null value.
        if (value.getChainName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChainName());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUrl());
        }
        if (value.getProviderName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getProviderName());
        }
        if (value.getExtend() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getExtend());
        }
        // type and state are primitive ints, so they are always bound as numbers.
        stmt.bindLong(7, value.getType());
        stmt.bindLong(8, value.getState());
      }
    };
    this.__deletionAdapterOfRPC = new EntityDeletionOrUpdateAdapter<RPC>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `tb_rpc` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RPC value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfRPC = new EntityDeletionOrUpdateAdapter<RPC>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw, which skips setTransactionSuccessful in
        // update so the change rolls back.
        return "UPDATE OR ABORT `tb_rpc` SET `id` = ?,`coinType` = ?,`chainName` = ?,`url` = ?,`providerName` = ?,`extend` = ?,`type` = ?,`state` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RPC value) {
        // Slot 1 sets id and slot 9 selects the row by the same id, so the key never changes here.
        // An RPC whose id matches no row updates nothing.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCoinType());
        if (value.getChainName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChainName());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUrl());
        }
        if (value.getProviderName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getProviderName());
        }
        if (value.getExtend() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getExtend());
        }
        stmt.bindLong(7, value.getType());
        stmt.bindLong(8, value.getState());
        stmt.bindLong(9, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllBuiltIn = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row whose type is 0 and leaves rows of other types in place.
        final String _query = "DELETE FROM tb_rpc WHERE type=0";
        return _query;
      }
    };
    this.__preparedStmtOfSelect = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rewrites state for every row of one coinType in a single pass: the row whose id matches
        // gets 1 and the rest get 0. Rows of other coinTypes are untouched.
        final String _query = "UPDATE tb_rpc SET state= CASE WHEN id=? THEN 1 ELSE 0 END WHERE coinType=?";
        return _query;
      }
    };
  }

  @Override
  public void addAll(final List<RPC> records) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list shares one transaction, so an exception rolls back every row. A row skipped
      // by OR IGNORE does not stop the rest.
      __insertionAdapterOfRPC.insert(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long add(final RPC record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Yields the new row id, or -1 when OR IGNORE skipped the row because it conflicted.
      long _result = __insertionAdapterOfRPC.insertAndReturnId(record);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final RPC item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of deleted rows, but this method discards it, so a missing id
      // deletes nothing and does not fail.
      __deletionAdapterOfRPC.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RPC item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfRPC.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllBuiltIn() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back to the pool even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllBuiltIn.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllBuiltIn.release(_stmt);
    }
  }

  // Arguments arrive as (coinType, recordId) but bind in the opposite order, matching the id=? and
  // coinType=? placeholders.
  @Override
  public int select(final int coinType, final int recordId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSelect.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, recordId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, coinType);
    __db.beginTransaction();
    try {
      // The count covers every row of that coinType, not only rows whose state changed. With ids
      // 3, 5 and 7 under coinType 60, select(60, 5) sets 5 to 1 and 3 and 7 to 0, then returns 3.
      // A recordId outside that coinType leaves all of its rows at 0, and 0 is returned only when
      // the coinType has no rows.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfSelect.release(_stmt);
    }
  }

  @Override
  public void removeAllBuiltIn() {
    // Runs the same statement as deleteAllBuiltIn, so the two calls have the same effect.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllBuiltIn.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllBuiltIn.release(_stmt);
    }
  }

  @Override
  public int size() {
    // Counts only type 0 rows, and COUNT(coinType) skips rows whose coinType is NULL, so rows of
    // other types never add to this size.
    final String _sql = "SELECT COUNT(coinType) FROM tb_rpc WHERE type=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate without GROUP BY returns exactly one row, so the 0 fallback covers only an
      // unexpectedly empty cursor.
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

  @Override
  public List<RPC> getAll() {
    final String _sql = "SELECT * FROM tb_rpc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved by name once, and a missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCoinType = CursorUtil.getColumnIndexOrThrow(_cursor, "coinType");
      final int _cursorIndexOfChainName = CursorUtil.getColumnIndexOrThrow(_cursor, "chainName");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfProviderName = CursorUtil.getColumnIndexOrThrow(_cursor, "providerName");
      final int _cursorIndexOfExtend = CursorUtil.getColumnIndexOrThrow(_cursor, "extend");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      // An empty table yields an empty list, not null.
      final List<RPC> _result = new ArrayList<RPC>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RPC _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpCoinType;
        _tmpCoinType = _cursor.getInt(_cursorIndexOfCoinType);
        final String _tmpChainName;
        // Each text column is checked for NULL so the RPC receives null for it.
        if (_cursor.isNull(_cursorIndexOfChainName)) {
          _tmpChainName = null;
        } else {
          _tmpChainName = _cursor.getString(_cursorIndexOfChainName);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpProviderName;
        if (_cursor.isNull(_cursorIndexOfProviderName)) {
          _tmpProviderName = null;
        } else {
          _tmpProviderName = _cursor.getString(_cursorIndexOfProviderName);
        }
        final String _tmpExtend;
        if (_cursor.isNull(_cursorIndexOfExtend)) {
          _tmpExtend = null;
        } else {
          _tmpExtend = _cursor.getString(_cursorIndexOfExtend);
        }
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        _item = new RPC(_tmpId,_tmpCoinType,_tmpChainName,_tmpUrl,_tmpProviderName,_tmpExtend,_tmpType,_tmpState);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor and pooled query are freed in finally even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RPC> getOfChain(final int coinType) {
    // Filters on coinType only, so rows of every type come back, in no guaranteed order since
    // there is no ORDER BY.
    final String _sql = "SELECT * FROM tb_rpc where coinType=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, coinType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCoinType = CursorUtil.getColumnIndexOrThrow(_cursor, "coinType");
      final int _cursorIndexOfChainName = CursorUtil.getColumnIndexOrThrow(_cursor, "chainName");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfProviderName = CursorUtil.getColumnIndexOrThrow(_cursor, "providerName");
      final int _cursorIndexOfExtend = CursorUtil.getColumnIndexOrThrow(_cursor, "extend");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final List<RPC> _result = new ArrayList<RPC>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RPC _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpCoinType;
        _tmpCoinType = _cursor.getInt(_cursorIndexOfCoinType);
        final String _tmpChainName;
        if (_cursor.isNull(_cursorIndexOfChainName)) {
          _tmpChainName = null;
        } else {
          _tmpChainName = _cursor.getString(_cursorIndexOfChainName);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpProviderName;
        if (_cursor.isNull(_cursorIndexOfProviderName)) {
          _tmpProviderName = null;
        } else {
          _tmpProviderName = _cursor.getString(_cursorIndexOfProviderName);
        }
        final String _tmpExtend;
        if (_cursor.isNull(_cursorIndexOfExtend)) {
          _tmpExtend = null;
        } else {
          _tmpExtend = _cursor.getString(_cursorIndexOfExtend);
        }
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        _item = new RPC(_tmpId,_tmpCoinType,_tmpChainName,_tmpUrl,_tmpProviderName,_tmpExtend,_tmpType,_tmpState);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public RPC getById(final int id) {
    final String _sql = "SELECT * FROM tb_rpc WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCoinType = CursorUtil.getColumnIndexOrThrow(_cursor, "coinType");
      final int _cursorIndexOfChainName = CursorUtil.getColumnIndexOrThrow(_cursor, "chainName");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfProviderName = CursorUtil.getColumnIndexOrThrow(_cursor, "providerName");
      final int _cursorIndexOfExtend = CursorUtil.getColumnIndexOrThrow(_cursor, "extend");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final RPC _result;
      // Only the first row is mapped, and no match gives null.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpCoinType;
        _tmpCoinType = _cursor.getInt(_cursorIndexOfCoinType);
        final String _tmpChainName;
        if (_cursor.isNull(_cursorIndexOfChainName)) {
          _tmpChainName = null;
        } else {
          _tmpChainName = _cursor.getString(_cursorIndexOfChainName);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpProviderName;
        if (_cursor.isNull(_cursorIndexOfProviderName)) {
          _tmpProviderName = null;
        } else {
          _tmpProviderName = _cursor.getString(_cursorIndexOfProviderName);
        }
        final String _tmpExtend;
        if (_cursor.isNull(_cursorIndexOfExtend)) {
          _tmpExtend = null;
        } else {
          _tmpExtend = _cursor.getString(_cursorIndexOfExtend);
        }
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        _result = new RPC(_tmpId,_tmpCoinType,_tmpChainName,_tmpUrl,_tmpProviderName,_tmpExtend,_tmpType,_tmpState);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No external type converters are needed because every column maps directly to an int or a
  // String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

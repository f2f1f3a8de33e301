/*
 * Stores and reads market rows in tb_market_info through Room, mapping each TBMarketInfo to six
 * columns. The four BigDecimal fields pass through one shared Converters instance: toNumber turns
 * them into strings on the way in, and fromNumber turns stored strings back into BigDecimal on the
 * way out. A SQL NULL stands for a null string in both directions. Writes go through a single
 * insertion adapter inside a transaction. The two reads share the same row mapping, one building a
 * list of every row and the other returning the first row for a tokenId.
 */
package com.veltator.dc.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements MarketInfoDao over the RoomDatabase passed to the constructor, and each method blocks
 * the calling thread until its SQL finishes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MarketInfoDao_Impl implements MarketInfoDao {
  // Database that every statement and transaction here runs against, fixed at construction.
  private final RoomDatabase __db;

  // Insert statement compiled once in the constructor and reused for every row that add writes.
  private final EntityInsertionAdapter<TBMarketInfo> __insertionAdapterOfTBMarketInfo;

  // Shared by the insert binder and both readers to move the four numeric fields between
  // BigDecimal and their stored string form.
  private final Converters __converters = new Converters();

  public MarketInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTBMarketInfo = new EntityInsertionAdapter<TBMarketInfo>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that conflicts with an existing one on a uniqueness constraint
        // replaces that row instead of failing the insert.
        return "INSERT OR REPLACE INTO `tb_market_info` (`tokenId`,`percentChange1H`,`percentChange24H`,`price`,`priceBefore24H`,`updateTime`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TBMarketInfo value) {
        // Placeholders are 1-based and follow the column order in createQuery, so reordering only
        // one side would put values into the wrong columns.
        stmt.bindLong(1, value.getTokenId());
        final String _tmp;
        _tmp = __converters.toNumber(value.getPercentChange1H());
        // A null converter result is bound as SQL NULL because bindString does not accept null.
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __converters.toNumber(value.getPercentChange24H());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = __converters.toNumber(value.getPrice());
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = __converters.toNumber(value.getPriceBefore24H());
        if (_tmp_3 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_3);
        }
        // updateTime is a primitive long, so it is always bound as a number and has no null case.
        stmt.bindLong(6, value.getUpdateTime());
      }
    };
  }

  @Override
  public void add(final List<TBMarketInfo> items) {
    // Room rejects this blocking call if the thread is inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // One transaction wraps the whole list. If any insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back every row of the batch. An empty list commits nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTBMarketInfo.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TBMarketInfo> getAll() {
    final String _sql = "SELECT * FROM tb_market_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is read directly rather than copied, and no cancellation signal is passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before the loop, and a missing column throws
      // rather than reading the wrong field.
      final int _cursorIndexOfTokenId = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenId");
      final int _cursorIndexOfPercentChange1H = CursorUtil.getColumnIndexOrThrow(_cursor, "percentChange1H");
      final int _cursorIndexOfPercentChange24H = CursorUtil.getColumnIndexOrThrow(_cursor, "percentChange24H");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfPriceBefore24H = CursorUtil.getColumnIndexOrThrow(_cursor, "priceBefore24H");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      // Presized to the row count; an empty table yields an empty list, never null.
      final List<TBMarketInfo> _result = new ArrayList<TBMarketInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TBMarketInfo _item;
        final int _tmpTokenId;
        _tmpTokenId = _cursor.getInt(_cursorIndexOfTokenId);
        final BigDecimal _tmpPercentChange1H;
        final String _tmp;
        // A NULL column reaches fromNumber as null, matching how bind stores a null converter
        // result.
        if (_cursor.isNull(_cursorIndexOfPercentChange1H)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfPercentChange1H);
        }
        _tmpPercentChange1H = __converters.fromNumber(_tmp);
        final BigDecimal _tmpPercentChange24H;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfPercentChange24H)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfPercentChange24H);
        }
        _tmpPercentChange24H = __converters.fromNumber(_tmp_1);
        final BigDecimal _tmpPrice;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfPrice)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfPrice);
        }
        _tmpPrice = __converters.fromNumber(_tmp_2);
        final BigDecimal _tmpPriceBefore24H;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPriceBefore24H)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfPriceBefore24H);
        }
        _tmpPriceBefore24H = __converters.fromNumber(_tmp_3);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item = new TBMarketInfo(_tmpTokenId,_tmpPercentChange1H,_tmpPercentChange24H,_tmpPrice,_tmpPriceBefore24H,_tmpUpdateTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen even if mapping throws, so
      // neither is left open.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TBMarketInfo findItem(final int id) {
    final String _sql = "SELECT * FROM tb_market_info WHERE tokenId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTokenId = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenId");
      final int _cursorIndexOfPercentChange1H = CursorUtil.getColumnIndexOrThrow(_cursor, "percentChange1H");
      final int _cursorIndexOfPercentChange24H = CursorUtil.getColumnIndexOrThrow(_cursor, "percentChange24H");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfPriceBefore24H = CursorUtil.getColumnIndexOrThrow(_cursor, "priceBefore24H");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final TBMarketInfo _result;
      // Only the first matching row is mapped, and with no match the method returns null, so
      // callers must handle a missing token.
      if(_cursor.moveToFirst()) {
        final int _tmpTokenId;
        _tmpTokenId = _cursor.getInt(_cursorIndexOfTokenId);
        final BigDecimal _tmpPercentChange1H;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfPercentChange1H)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfPercentChange1H);
        }
        _tmpPercentChange1H = __converters.fromNumber(_tmp);
        final BigDecimal _tmpPercentChange24H;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfPercentChange24H)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfPercentChange24H);
        }
        _tmpPercentChange24H = __converters.fromNumber(_tmp_1);
        final BigDecimal _tmpPrice;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfPrice)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfPrice);
        }
        _tmpPrice = __converters.fromNumber(_tmp_2);
        final BigDecimal _tmpPriceBefore24H;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPriceBefore24H)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfPriceBefore24H);
        }
        _tmpPriceBefore24H = __converters.fromNumber(_tmp_3);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _result = new TBMarketInfo(_tmpTokenId,_tmpPercentChange1H,_tmpPercentChange24H,_tmpPrice,_tmpPriceBefore24H,_tmpUpdateTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reports no type converters that must be supplied from outside, because Converters is created
  // directly in this class.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

/*
 * Stores and reads wallet address rows in the tb_address table of a Room database. Write
 * statements are built once in the constructor and reused, and each write runs in its own
 * transaction that commits only if the statement finishes without throwing. Reads bind their
 * arguments into a pooled RoomSQLiteQuery, walk the cursor, map each row to a TBAddress (or to a
 * WalletTabChainUI for the join with tb_chain), and then close the cursor and release the query in
 * a finally block. Every public method calls db.assertNotSuspendingTransaction() before it touches
 * the database.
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

import com.veltator.dc.bean.WalletTabChainUI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements AddressDao over one RoomDatabase. All adapters and shared statements are bound to
 * that same instance, so every transaction they take part in is the database's own.
 */
public final class AddressDao_Impl implements AddressDao {
  private final RoomDatabase db;

  /**
   * Runs INSERT OR IGNORE, so a row that conflicts with an existing row is skipped without error,
   * and add never overwrites stored data.
   */
  private final EntityInsertionAdapter<TBAddress> insertionAdapterOfTBAddress;

  /**
   * Matches rows by walletId, coinType and address. Those values come from the same object as the
   * SET values, so the key columns are rewritten with what they already hold. If no row matches,
   * nothing changes and no error is raised.
   */
  private final EntityDeletionOrUpdateAdapter<TBAddress> updateAdapterOfTBAddress;

  /**
   * Shared statement that is taken with acquire() and handed back with release(), so repeated
   * calls reuse one compiled statement instead of preparing a new one.
   */
  private final SharedSQLiteStatement preparedStmtOfDeleteWallet;

  /**
   * Marks every address row of one wallet and chainId as added by setting added to 1.
   * getNotAddedOfWalletId then stops returning those rows.
   */
  private final SharedSQLiteStatement preparedStmtOfUpdateChain2Added;

  public AddressDao_Impl(final RoomDatabase db) {
    this.db = db;
    this.insertionAdapterOfTBAddress = new EntityInsertionAdapter<TBAddress>(db) {
      @Override
      public String createQuery() {
        // Placeholder order is coinType, address, account, change, addressIndex, walletId,
        // chainId, added. The bind indexes below must follow this order exactly, or values land in
        // the wrong columns.
        return "INSERT OR IGNORE INTO `tb_address` (`coinType`,`address`,`account`,`change`,`addressIndex`,`walletId`,`chainId`,`added`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final TBAddress value) {
        stmt.bindLong(1, value.getCoinType());
        // A null address is bound as SQL NULL through bindNull instead of being passed to
        // bindString, which does not take null.
        if (value.getAddress() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAddress());
        }
        stmt.bindLong(3, value.getAccount());
        stmt.bindLong(4, value.getChange());
        stmt.bindLong(5, value.getAddressIndex());
        stmt.bindLong(6, value.getWalletId());
        if (value.getChainId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getChainId());
        }
        // added is stored as an integer flag. The queries in this class treat 0 as not yet added,
        // and updateChain2Added writes 1.
        stmt.bindLong(8, value.getAdded());
      }
    };
    this.updateAdapterOfTBAddress = new EntityDeletionOrUpdateAdapter<TBAddress>(db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `tb_address` SET `coinType` = ?,`address` = ?,`account` = ?,`change` = ?,`addressIndex` = ?,`walletId` = ?,`chainId` = ?,`added` = ? WHERE `walletId` = ? AND `coinType` = ? AND `address` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final TBAddress value) {
        stmt.bindLong(1, value.getCoinType());
        if (value.getAddress() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAddress());
        }
        stmt.bindLong(3, value.getAccount());
        stmt.bindLong(4, value.getChange());
        stmt.bindLong(5, value.getAddressIndex());
        stmt.bindLong(6, value.getWalletId());
        if (value.getChainId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getChainId());
        }
        stmt.bindLong(8, value.getAdded());
        // Parameters 9 to 11 fill the WHERE clause and repeat walletId, coinType and address from
        // the same object. For example, an item with walletId 3, coinType 60 and address "x"
        // updates only the row keyed (3, 60, "x").
        stmt.bindLong(9, value.getWalletId());
        stmt.bindLong(10, value.getCoinType());
        if (value.getAddress() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAddress());
        }
      }
    };
    this.preparedStmtOfDeleteWallet = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tb_address WHERE walletId=?";
        return _query;
      }
    };
    this.preparedStmtOfUpdateChain2Added = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE tb_address SET added=1 WHERE walletId=? AND chainId=?";
        return _query;
      }
    };
  }

  @Override
  public void add(final List<TBAddress> items) {
    // Inserting the whole list inside one transaction means that a throw partway through rolls
    // back every row inserted so far, because endTransaction runs without
    // setTransactionSuccessful. An empty list commits an empty transaction.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      insertionAdapterOfTBAddress.insert(items);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void update(final List<TBAddress> items) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // handleMultiple runs the update once for each item inside this single transaction. The
      // count of changed rows it returns is discarded.
      updateAdapterOfTBAddress.handleMultiple(items);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void update(final TBAddress item) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Updates a single row by its walletId, coinType and address. When no row matches, the call
      // still commits and changes nothing.
      updateAdapterOfTBAddress.handle(item);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteWallet(final long walletId) {
    db.assertNotSuspendingTransaction();
    // The argument is bound before the transaction starts. The statement is released in the
    // finally block even if the delete throws, so the shared statement is never held after the
    // call.
    final SupportSQLiteStatement _stmt = preparedStmtOfDeleteWallet.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, walletId);
    db.beginTransaction();
    try {
      // Removes every tb_address row whose walletId matches, whatever its coinType or added flag.
      // The returned row count is discarded.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      preparedStmtOfDeleteWallet.release(_stmt);
    }
  }

  @Override
  public void updateChain2Added(final long walletId, final String chainId) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = preparedStmtOfUpdateChain2Added.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, walletId);
    _argIndex = 2;
    // A null chainId is bound as NULL. Because "chainId=NULL" is never true in SQL, such a call
    // commits without changing any row.
    if (chainId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, chainId);
    }
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      // Released after endTransaction, so the next caller gets the statement back only once this
      // transaction has finished.
      preparedStmtOfUpdateChain2Added.release(_stmt);
    }
  }

  @Override
  public List<TBAddress> getAllOfWalletId(final long walletId) {
    // Runs the same SQL as getAddressesOfWallet, so both methods return the same rows for a given
    // walletId.
    final String _sql = "SELECT * FROM tb_address WHERE walletId=?";
    // Pooled query sized for one bind argument. It must be released after use, which the finally
    // block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, walletId);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Columns are resolved by name and throw if one is missing, so a schema mismatch fails here
      // instead of producing rows with misread fields.
      final int _cursorIndexOfCoinType = CursorUtil.getColumnIndexOrThrow(_cursor, "coinType");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfChange = CursorUtil.getColumnIndexOrThrow(_cursor, "change");
      final int _cursorIndexOfAddressIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "addressIndex");
      final int _cursorIndexOfWalletId = CursorUtil.getColumnIndexOrThrow(_cursor, "walletId");
      final int _cursorIndexOfChainId = CursorUtil.getColumnIndexOrThrow(_cursor, "chainId");
      final int _cursorIndexOfAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "added");
      // The list is presized from the row count. A wallet with no rows yields an empty list, never
      // null.
      final List<TBAddress> _result = new ArrayList<TBAddress>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TBAddress _item;
        final int _tmpCoinType;
        _tmpCoinType = _cursor.getInt(_cursorIndexOfCoinType);
        final String _tmpAddress;
        // Only the text columns address and chainId are checked for NULL. The integer columns are
        // read directly.
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmpAddress = null;
        } else {
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        }
        final int _tmpAccount;
        _tmpAccount = _cursor.getInt(_cursorIndexOfAccount);
        final int _tmpChange;
        _tmpChange = _cursor.getInt(_cursorIndexOfChange);
        final int _tmpAddressIndex;
        _tmpAddressIndex = _cursor.getInt(_cursorIndexOfAddressIndex);
        final long _tmpWalletId;
        _tmpWalletId = _cursor.getLong(_cursorIndexOfWalletId);
        final String _tmpChainId;
        if (_cursor.isNull(_cursorIndexOfChainId)) {
          _tmpChainId = null;
        } else {
          _tmpChainId = _cursor.getString(_cursorIndexOfChainId);
        }
        final int _tmpAdded;
        _tmpAdded = _cursor.getInt(_cursorIndexOfAdded);
        // Constructor arguments follow the column order of the table: coinType, address, account,
        // change, addressIndex, walletId, chainId, added.
        _item = new TBAddress(_tmpCoinType,_tmpAddress,_tmpAccount,_tmpChange,_tmpAddressIndex,_tmpWalletId,_tmpChainId,_tmpAdded);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool, and both steps run even when
      // mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TBAddress> getNotAddedOfWalletId(final long walletId) {
    // Keeps only rows whose added flag is 0. For example, if wallet 5 has rows with chainIds "a"
    // and "b", both at 0, then after updateChain2Added(5, "a") this method returns only the "b"
    // row.
    final String _sql = "SELECT * FROM tb_address WHERE walletId=? AND added=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, walletId);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfCoinType = CursorUtil.getColumnIndexOrThrow(_cursor, "coinType");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfChange = CursorUtil.getColumnIndexOrThrow(_cursor, "change");
      final int _cursorIndexOfAddressIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "addressIndex");
      final int _cursorIndexOfWalletId = CursorUtil.getColumnIndexOrThrow(_cursor, "walletId");
      final int _cursorIndexOfChainId = CursorUtil.getColumnIndexOrThrow(_cursor, "chainId");
      final int _cursorIndexOfAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "added");
      final List<TBAddress> _result = new ArrayList<TBAddress>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TBAddress _item;
        final int _tmpCoinType;
        _tmpCoinType = _cursor.getInt(_cursorIndexOfCoinType);
        final String _tmpAddress;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmpAddress = null;
        } else {
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        }
        final int _tmpAccount;
        _tmpAccount = _cursor.getInt(_cursorIndexOfAccount);
        final int _tmpChange;
        _tmpChange = _cursor.getInt(_cursorIndexOfChange);
        final int _tmpAddressIndex;
        _tmpAddressIndex = _cursor.getInt(_cursorIndexOfAddressIndex);
        final long _tmpWalletId;
        _tmpWalletId = _cursor.getLong(_cursorIndexOfWalletId);
        final String _tmpChainId;
        if (_cursor.isNull(_cursorIndexOfChainId)) {
          _tmpChainId = null;
        } else {
          _tmpChainId = _cursor.getString(_cursorIndexOfChainId);
        }
        final int _tmpAdded;
        _tmpAdded = _cursor.getInt(_cursorIndexOfAdded);
        _item = new TBAddress(_tmpCoinType,_tmpAddress,_tmpAccount,_tmpChange,_tmpAddressIndex,_tmpWalletId,_tmpChainId,_tmpAdded);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TBAddress> getAddressesOfWallet(final long walletId) {
    // Returns every address row of the wallet across all coin types, with the same mapping as
    // getAllOfWalletId.
    final String _sql = "SELECT * FROM tb_address WHERE walletId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, walletId);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfCoinType = CursorUtil.getColumnIndexOrThrow(_cursor, "coinType");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfChange = CursorUtil.getColumnIndexOrThrow(_cursor, "change");
      final int _cursorIndexOfAddressIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "addressIndex");
      final int _cursorIndexOfWalletId = CursorUtil.getColumnIndexOrThrow(_cursor, "walletId");
      final int _cursorIndexOfChainId = CursorUtil.getColumnIndexOrThrow(_cursor, "chainId");
      final int _cursorIndexOfAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "added");
      final List<TBAddress> _result = new ArrayList<TBAddress>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TBAddress _item;
        final int _tmpCoinType;
        _tmpCoinType = _cursor.getInt(_cursorIndexOfCoinType);
        final String _tmpAddress;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmpAddress = null;
        } else {
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        }
        final int _tmpAccount;
        _tmpAccount = _cursor.getInt(_cursorIndexOfAccount);
        final int _tmpChange;
        _tmpChange = _cursor.getInt(_cursorIndexOfChange);
        final int _tmpAddressIndex;
        _tmpAddressIndex = _cursor.getInt(_cursorIndexOfAddressIndex);
        final long _tmpWalletId;
        _tmpWalletId = _cursor.getLong(_cursorIndexOfWalletId);
        final String _tmpChainId;
        if (_cursor.isNull(_cursorIndexOfChainId)) {
          _tmpChainId = null;
        } else {
          _tmpChainId = _cursor.getString(_cursorIndexOfChainId);
        }
        final int _tmpAdded;
        _tmpAdded = _cursor.getInt(_cursorIndexOfAdded);
        _item = new TBAddress(_tmpCoinType,_tmpAddress,_tmpAccount,_tmpChange,_tmpAddressIndex,_tmpWalletId,_tmpChainId,_tmpAdded);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public WalletTabChainUI getAddressForChainOfWallet(final int coinType, final long walletId) {
    // Selects exactly two columns, chainName and then address, which is why the mapping below
    // reads them by position 0 and 1 rather than by name. Every join condition sits in the ON
    // clause.
    final String _sql = "\n"
            + "        SELECT tb_chain.name as chainName,tb_address.address FROM tb_address\n"
            + "        INNER JOIN tb_chain\n"
            + "        ON tb_chain.coinType=? AND tb_address.coinType=? AND tb_address.walletId=?\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // coinType is bound twice, first for tb_chain.coinType and then for tb_address.coinType, with
    // walletId third. For example, coinType 60 and walletId 2 bind the values 60, 60 and 2.
    _statement.bindLong(_argIndex, coinType);
    _argIndex = 2;
    _statement.bindLong(_argIndex, coinType);
    _argIndex = 3;
    _statement.bindLong(_argIndex, walletId);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final WalletTabChainUI _result;
      // Only one row is read. With no matching row the method returns null, and when several rows
      // match, only whichever row the cursor yields first is used.
      if(_cursor.moveToFirst()) {
        // Only chainName and address are set on the result. Nothing else on it is filled from the
        // query.
        _result = new WalletTabChainUI();
        final String _tmpChainName;
        if (_cursor.isNull(0)) {
          _tmpChainName = null;
        } else {
          _tmpChainName = _cursor.getString(0);
        }
        _result.setChainName(_tmpChainName);
        final String _tmpAddress;
        if (_cursor.isNull(1)) {
          _tmpAddress = null;
        } else {
          _tmpAddress = _cursor.getString(1);
        }
        _result.setAddress(_tmpAddress);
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
  public List<TBAddress> getAddressesOfChain(final long walletId, final int coinType) {
    // Narrows the wallet's rows to one coin type, for example every address of wallet 2 whose
    // coinType is 60, with any added flag.
    final String _sql = "SELECT * FROM tb_address WHERE walletId=? AND coinType=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, walletId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, coinType);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfCoinType = CursorUtil.getColumnIndexOrThrow(_cursor, "coinType");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfChange = CursorUtil.getColumnIndexOrThrow(_cursor, "change");
      final int _cursorIndexOfAddressIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "addressIndex");
      final int _cursorIndexOfWalletId = CursorUtil.getColumnIndexOrThrow(_cursor, "walletId");
      final int _cursorIndexOfChainId = CursorUtil.getColumnIndexOrThrow(_cursor, "chainId");
      final int _cursorIndexOfAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "added");
      // As in the other list queries, a wallet and coinType pair with no rows gives an empty list.
      final List<TBAddress> _result = new ArrayList<TBAddress>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TBAddress _item;
        final int _tmpCoinType;
        _tmpCoinType = _cursor.getInt(_cursorIndexOfCoinType);
        final String _tmpAddress;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmpAddress = null;
        } else {
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        }
        final int _tmpAccount;
        _tmpAccount = _cursor.getInt(_cursorIndexOfAccount);
        final int _tmpChange;
        _tmpChange = _cursor.getInt(_cursorIndexOfChange);
        final int _tmpAddressIndex;
        _tmpAddressIndex = _cursor.getInt(_cursorIndexOfAddressIndex);
        final long _tmpWalletId;
        _tmpWalletId = _cursor.getLong(_cursorIndexOfWalletId);
        final String _tmpChainId;
        if (_cursor.isNull(_cursorIndexOfChainId)) {
          _tmpChainId = null;
        } else {
          _tmpChainId = _cursor.getString(_cursorIndexOfChainId);
        }
        final int _tmpAdded;
        _tmpAdded = _cursor.getInt(_cursorIndexOfAdded);
        _item = new TBAddress(_tmpCoinType,_tmpAddress,_tmpAccount,_tmpChange,_tmpAddressIndex,_tmpWalletId,_tmpChainId,_tmpAdded);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because this DAO needs no type converters. Every field maps directly to
   * an INTEGER or TEXT column.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

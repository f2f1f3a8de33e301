/*
 * Builds the Room open helper and DAO instances for AppDatabase. createOpenHelper wraps a
 * RoomOpenHelper delegate that creates the schema with its identity hash, checks on open that
 * every table exists, and on open records the database and starts invalidation tracking. The
 * TABLES array is the shared list that dropping, validation, clearing and the InvalidationTracker
 * all walk. Each DAO getter lazily builds one *_Impl per database instance under double-checked
 * locking. clearAllTables empties every table in one transaction, then checkpoints and vacuums.
 */
package com.veltator.dc.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The implementation Room.databaseBuilder looks up by name ("AppDatabase_Impl"), written by hand
 * in the form Room 2.6's processor generates: the schema of the tables the *_Impl DAOs read and
 * write (plus tb_storage, the key-value table behind StorageTable), and the DAO getters.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // A table created in createAllTables but left out of this array is neither dropped, validated,
  // cleared nor tracked for invalidation.
  private static final String[] TABLES = {"tb_token", "tb_chain", "tb_added_token", "tb_address", "tb_rpc", "tb_market_info", "tb_storage"};

  // Each DAO field is volatile so the unlocked first check in its getter sees an instance that
  // another thread fully built inside the lock.
  private volatile TokenDao _tokenDao;

  private volatile ChainDao _chainDao;

  private volatile AddTokenDao _addTokenDao;

  private volatile AddressDao _addressDao;

  private volatile RPCDao _rPCDao;

  private volatile MarketInfoDao _marketInfoDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The delegate's version 1 matches @Database(version = 1) on AppDatabase.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `tb_token` (`id` INTEGER NOT NULL, `chainId` TEXT NOT NULL, `decimals` INTEGER NOT NULL, `fullName` TEXT NOT NULL, `minimumSendAmount` TEXT NOT NULL, `status` TEXT NOT NULL, `symbol` TEXT NOT NULL, `tokenAddress` TEXT NOT NULL, `tokenLogo` TEXT NOT NULL, `tokenType` TEXT NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `tb_chain` (`coinType` INTEGER NOT NULL, `chainId` TEXT NOT NULL, `feeTokenAddress` TEXT NOT NULL, `isAllowCustomToken` INTEGER NOT NULL, `isSupportMemo` INTEGER NOT NULL, `isUtxo` INTEGER NOT NULL, `name` TEXT NOT NULL, `networkShort` TEXT NOT NULL, `status` TEXT NOT NULL, `supportContractType` TEXT NOT NULL, PRIMARY KEY(`coinType`))");
        // balance is nullable TEXT: Converters writes a BigDecimal as plain text and reads NULL
        // back as zero.
        db.execSQL("CREATE TABLE IF NOT EXISTS `tb_added_token` (`tokenId` INTEGER NOT NULL, `walletId` INTEGER NOT NULL, `balance` TEXT, `state` INTEGER NOT NULL, PRIMARY KEY(`tokenId`, `walletId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `tb_address` (`coinType` INTEGER NOT NULL, `address` TEXT NOT NULL, `account` INTEGER NOT NULL, `change` INTEGER NOT NULL, `addressIndex` INTEGER NOT NULL, `walletId` INTEGER NOT NULL, `chainId` TEXT NOT NULL, `added` INTEGER NOT NULL, PRIMARY KEY(`walletId`, `coinType`, `address`))");
        // With AUTOINCREMENT SQLite never reuses the id of a deleted row, so a newly inserted RPC
        // gets an id above every earlier one.
        db.execSQL("CREATE TABLE IF NOT EXISTS `tb_rpc` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `coinType` INTEGER NOT NULL, `chainName` TEXT NOT NULL, `url` TEXT NOT NULL, `providerName` TEXT NOT NULL, `extend` TEXT NOT NULL, `type` INTEGER NOT NULL, `state` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `tb_market_info` (`tokenId` INTEGER NOT NULL, `percentChange1H` TEXT, `percentChange24H` TEXT, `price` TEXT, `priceBefore24H` TEXT, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`tokenId`))");
        // tb_storage has no entity in @Database and no DAO; StorageTable reads and writes it with
        // raw SQL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `tb_storage` (`key` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`key`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room reads this fixed row on open and compares identity_hash with the hash or legacy
        // hash passed to RoomOpenHelper below; if neither matches, Room refuses to open the
        // database.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e1f7c39b5a7a4e2c9d0b3f6a8c2d4e51')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Runs on a destructive migration; the callbacks are told only after every table is gone.
        for (String _table : TABLES) {
          db.execSQL("DROP TABLE IF EXISTS `" + _table + "`");
        }
        // mCallbacks is null when no RoomDatabase.Callback was registered, hence the check before
        // each loop.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        // Runs once, right after createAllTables on a newly created file.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase is set first because Room's own queries go through it; the tracker is then set
        // up on this connection before any user callback sees the database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Room expects this before migrating; with no FTS tables in this schema there are no sync
        // triggers to drop.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        for (String _table : TABLES) {
          // A table counts as present when TableInfo finds any column for it; column names and
          // types are not compared, so only a missing table fails here.
          if (TableInfo.read(db, _table).columns.isEmpty()) {
            // The first absent table stops the check, for example "tb_rpc is missing".
            return new RoomOpenHelper.ValidationResult(false, _table + " is missing");
          }
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e1f7c39b5a7a4e2c9d0b3f6a8c2d4e51", "5d0c2b8e7f4a1c3e9b6d8f0a2c4e6b1d");
    // The file name comes from the builder's configuration; the configured factory makes the
    // actual SQLite helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views exist, so both maps stay empty and only the names in
    // TABLES are observed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, java.util.Set<String>> _viewTables = new HashMap<String, java.util.Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, TABLES);
  }

  @Override
  public void clearAllTables() {
    // Room throws here when called on the main thread, unless the database was built to allow
    // main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes share one transaction, so either every table is emptied or, on an exception,
      // none is.
      super.beginTransaction();
      for (String _table : TABLES) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run after endTransaction; VACUUM cannot run inside a
      // transaction, so it is skipped when an outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Each DAO maps to the converter classes its *_Impl reports; Room checks at build time that
    // those converters were supplied.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(TokenDao.class, TokenDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChainDao.class, ChainDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AddTokenDao.class, AddTokenDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AddressDao.class, AddressDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RPCDao.class, RPCDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MarketInfoDao.class, MarketInfoDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public TokenDao tokenDao() {
    // Fast path without locking once the instance exists.
    if (_tokenDao != null) {
      return _tokenDao;
    }
    // Two threads arriving together both reach this block; the first creates TokenDao_Impl, and
    // the second sees it non-null and returns the same instance.
    synchronized (this) {
      if (_tokenDao == null) {
        _tokenDao = new TokenDao_Impl(this);
      }
      return _tokenDao;
    }
  }

  @Override
  public ChainDao chainDao() {
    // Same double-checked pattern as tokenDao; one ChainDao_Impl per database instance.
    if (_chainDao != null) {
      return _chainDao;
    }
    synchronized (this) {
      if (_chainDao == null) {
        _chainDao = new ChainDao_Impl(this);
      }
      return _chainDao;
    }
  }

  @Override
  public AddTokenDao addTokenDao() {
    // Same pattern; one AddTokenDao_Impl per database instance.
    if (_addTokenDao != null) {
      return _addTokenDao;
    }
    synchronized (this) {
      if (_addTokenDao == null) {
        _addTokenDao = new AddTokenDao_Impl(this);
      }
      return _addTokenDao;
    }
  }

  @Override
  public AddressDao addressDao() {
    // Same pattern; one AddressDao_Impl per database instance.
    if (_addressDao != null) {
      return _addressDao;
    }
    synchronized (this) {
      if (_addressDao == null) {
        _addressDao = new AddressDao_Impl(this);
      }
      return _addressDao;
    }
  }

  @Override
  public RPCDao rpcDao() {
    // Same pattern; one RPCDao_Impl per database instance.
    if (_rPCDao != null) {
      return _rPCDao;
    }
    synchronized (this) {
      if (_rPCDao == null) {
        _rPCDao = new RPCDao_Impl(this);
      }
      return _rPCDao;
    }
  }

  @Override
  public MarketInfoDao marketInfoDao() {
    // Same pattern; one MarketInfoDao_Impl per database instance.
    if (_marketInfoDao != null) {
      return _marketInfoDao;
    }
    synchronized (this) {
      if (_marketInfoDao == null) {
        _marketInfoDao = new MarketInfoDao_Impl(this);
      }
      return _marketInfoDao;
    }
  }
}

/*
 * Holds a single AppDatabase in a lazily created singleton, built from the application context,
 * and hands it or its RPCDao to callers through static methods.
 */
package com.veltator.dc.db;

import android.content.Context;

import androidx.room.Room;

/**
 * Process-wide access point to the Room database. init must run before database, rpcDao or close, otherwise
 * db is still null.
 */
public final class DBHolder {

    private static final String DATABASE_NAME = "db_wallet_hash";
    private AppDatabase db;

    private DBHolder() {
    }

    private static DBHolder getInstance() {
        return _Inner.INSTANCE;
    }


    public static void init(final Context context) {
        getInstance().db = getDatabase(context);
    }

    public static RPCDao rpcDao() {
        return getInstance().db.rpcDao();
    }

    public static AppDatabase database() {
        return getInstance().db;
    }

    public static void close() {
        getInstance().db.close();
    }


    private static AppDatabase getDatabase(final Context context) {
        // The application context keeps the database from holding on to a short-lived context
        // passed to init.
        final Context appContext = context.getApplicationContext();
        return Room.databaseBuilder(appContext, AppDatabase.class, DATABASE_NAME).build();
    }


    /**
     * The JVM creates INSTANCE once, when the first getInstance call initializes _Inner.
     */
    private static class _Inner {
        public static final DBHolder INSTANCE = new DBHolder();
    }


}

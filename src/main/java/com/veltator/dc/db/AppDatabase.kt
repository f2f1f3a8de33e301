package com.veltator.dc.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

/**
 * The wallet's Room database. No annotation processor runs in this build: AppDatabase_Impl is
 * written by hand and hands out the checked-in *_Impl DAOs.
 */
@Database(
    entities = [TBToken::class, TBChain::class, TBAddedToken::class, TBAddress::class, RPC::class, TBMarketInfo::class],
    version = 1
)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun tokenDao(): TokenDao

    abstract fun chainDao(): ChainDao

    abstract fun addTokenDao(): AddTokenDao

    abstract fun addressDao(): AddressDao

    abstract fun rpcDao(): RPCDao

    abstract fun marketInfoDao(): MarketInfoDao
}

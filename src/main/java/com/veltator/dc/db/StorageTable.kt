package com.veltator.dc.db

/**
 * The key-value table tb_storage in the wallet database, which keeps Config's settings across
 * restarts. DBHolder.init must have run.
 */
object StorageTable {

    fun getAll(): List<StorageItem> {
        val items = mutableListOf<StorageItem>()
        DBHolder.database().openHelper.writableDatabase.query("SELECT `key`, `value` FROM tb_storage").use {
            while (it.moveToNext()) {
                items.add(StorageItem(it.getString(0), it.getString(1)))
            }
        }
        return items
    }

    fun put(key: String, value: String) {
        DBHolder.database().openHelper.writableDatabase
            .execSQL("INSERT OR REPLACE INTO tb_storage (`key`, `value`) VALUES (?, ?)", arrayOf(key, value))
    }
}

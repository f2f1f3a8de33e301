package com.veltator.dc.db

import android.content.Context
import com.veltator.dc.constant.Config

/**
 * Opens the wallet database once per process and loads Config's stored settings from it.
 */
object AppDataBaseHelper {
    fun install(context: Context) {
        DBHolder.init(context)
        Config.fromStorageItems(StorageTable.getAll())
    }
}

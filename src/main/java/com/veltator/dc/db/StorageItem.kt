package com.veltator.dc.db

/**
 * One stored setting of Config: a row of tb_storage.
 */
data class StorageItem(val key: String, val value: String)

package com.veltator.dc.constant

/**
 * defInt also backs Long, and Boolean, where 1 means true.
 */
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.RUNTIME)
annotation class StorageField(
    val defInt: Int = 0,
    val defString: String = "", val key: String
)

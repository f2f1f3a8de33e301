package com.veltator.dc.constant

/**
 * defInt also backs Boolean, where 1 means true; Long properties ignore both defaults.
 */
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.RUNTIME)
annotation class StorageField(
    val defInt: Int = 0,
    val defString: String = "", val key: String
)

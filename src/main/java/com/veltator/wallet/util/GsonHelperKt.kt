/*
 * Extension form of GsonHelper.toJsonString; JvmName fixes the Java facade class name.
 */
@file:JvmName("GsonHelperKt")

package com.veltator.wallet.util

fun Any.toJsonString(): String {
    return GsonHelper.toJsonString(this)
}

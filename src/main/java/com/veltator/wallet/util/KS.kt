package com.veltator.wallet.util

import android.content.Context

/**
 * The wallet's private key-value store (the "ks" preferences of the app), e.g. the keystore
 * password under Constants.KEY_ENCRYPT ("ENC").
 */
object KS {
    private const val NAME = "ks"

    /**
     * "" when the key is absent.
     */
    fun getAsString(context: Context, key: String): String =
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "") ?: ""
}

/*
 * Storage keys for Config properties; changing one leaves values stored under the old key unread.
 */
package com.veltator.dc.constant

object Keys {
    const val DEVICE_ID = "dev_id"
    const val KEY_PAYMENT_PASSWORD = "pay_pass"
    const val SELECTED_WALLET_ID = "sel_wal_id"
    const val LAST_UPDATE_VERSION_CODE_FOR_RPC = "vcode_rpc"
    const val KEY_APP_LANG = "lang"
    const val CURRENCY = "currency"

    const val KEY_BIO_ENABLED = "bio"
}

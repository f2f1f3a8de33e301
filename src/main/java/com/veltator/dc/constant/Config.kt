/*
 * Keeps app settings as strings in one in-memory map and exposes them as typed properties that
 * delegate to this object, with each property's StorageField annotation giving its key and
 * default. Reads convert the stored string to String, Int, Long or Boolean. Writes store the
 * string form, with Booleans as "1" or "0". While an activity is attached through onCreate, each
 * write is also persisted to StorageTable on the IO dispatcher. fromStorageItems replaces the
 * whole map and asStorageItems exports it.
 */
package com.veltator.dc.constant

import android.content.Context
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.veltator.dc.base.BaseActivity
import com.veltator.dc.db.StorageItem
import com.veltator.dc.db.StorageTable
import com.veltator.dc.ui.activity.HomeActivity
import com.veltator.wallet.util.Device
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KProperty
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object Config {
    const val TAG = "Config"
    /**
     * Set only between onCreate and onDestroy; while null, setters still update the map but launch
     * no write to StorageTable.
     */
    private var activity: BaseActivity? = null

    /**
     * Every value is kept as a string under its StorageField key; the IO coroutine in setValue
     * reads this map off the caller's thread.
     */
    private val map = ConcurrentHashMap<String, String>()

    /**
     * The -1 default keeps isWalletSelected false until an id is stored.
     */
    @StorageField(defInt = -1, key = Keys.SELECTED_WALLET_ID)
    var selectedWalletId: Long by this

    @StorageField(defInt = 0, key = Keys.LAST_UPDATE_VERSION_CODE_FOR_RPC)
    var lastVersionCode: Int by this

    @StorageField(defString = "", key = Keys.KEY_PAYMENT_PASSWORD)
    var password: String by this

    @StorageField(defString = "", key = Keys.DEVICE_ID)
    var deviceId: String by this

    @StorageField(defString = "", key = Keys.KEY_APP_LANG)
    var appLang: String by this

    @StorageField(defString = "", key = "access_token")
    var accessToken: String by this

    @StorageField(defInt = 1, key = "asset_vis")
    var assetVisible: Boolean by this

    @StorageField(defInt = 16, key = "cur_token")
    var currencyTokenId: Int by this

    @StorageField(defString = "CNY", key = Keys.CURRENCY)
    var currencySymbol: String by this

    @StorageField(defString = "", key = "fcm_token")
    var fcmToken: String by this

    @StorageField(defInt = 0, key = "hide_small")
    var hideSmallAsset: Boolean by this

    /**
     * No defInt is given, so these three read 0 while unset.
     */
    @StorageField(key = "last_up_chains")
    var lastFetchChains: Int by this

    @StorageField(key = "last_up_tokens")
    var lastFetchTokens: Int by this

    @StorageField(key = "last_up_rpcs")
    var lastFetchRPCs: Int by this

    @StorageField(defInt = 0, key = Keys.KEY_BIO_ENABLED)
    var biometricEnabled: Boolean by this

    private fun initDeviceId(context: Context) {
        // Tests for the key rather than an empty value, so a device id is generated only when none
        // was ever stored.
        if (!map.containsKey(Keys.DEVICE_ID)) {
            deviceId = Device.getDeviceId(context)
        }

        // An empty or unset language takes the default locale's language code, e.g. "en".
        if (appLang.isEmpty()) {
            appLang = Locale.getDefault().language
        }
    }

    fun onCreate(activity: HomeActivity) {
        // The activity is attached before initDeviceId so the values it sets get a scope to
        // persist in.
        this.activity = activity
        initDeviceId(activity)
    }

    fun onDestroy() {
        this.activity = null
    }

    val isPasswordSet: Boolean
        get() = password.isNotEmpty()

    /**
     * Relies on the -1 default; any stored id of 0 or more counts as selected.
     */
    val isWalletSelected: Boolean
        get() = selectedWalletId > -1

    fun fromStorageItems(data: List<StorageItem>) {
        // Replaces rather than merges, so keys missing from data read as their defaults
        // afterwards.
        map.clear()
        data.forEach {
            map[it.key] = it.value
        }
    }

    /**
     * Snapshot of the current map, including values set but not yet written to StorageTable.
     */
    fun asStorageItems() = map.map { StorageItem(it.key, it.value) }

    @Suppress("UNCHECKED_CAST")
    operator fun <T : Any> getValue(thisRef: Any?, property: KProperty<*>): T {
        // The annotation is looked up by reflection on every read.
        val storageField = getStorageField(property)
        val key = storageField.key
        val value = map[key]
        // Long takes defInt when unset; a non-numeric stored value makes toInt or toLong throw.
        return when (property.returnType.classifier) {
            String::class -> {
                (value ?: storageField.defString) as T
            }
            Int::class -> {
                (value?.toInt() ?: storageField.defInt) as T
            }
            Long::class -> {
                (value?.toLong() ?: storageField.defInt.toLong()) as T
            }
            // Only a stored or default value of exactly 1 is true; e.g. unset hideSmallAsset gives
            // defInt 0, so false.
            Boolean::class -> {
                (if (value?.toInt() ?: storageField.defInt == 1) true else false) as T
            }
            else -> {
                throw IllegalStateException("unsupported type")
            }
        }
    }

    operator fun <T : Any> setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        // Throws IllegalStateException if the property has no StorageField annotation.
        val key = getKey(property)
        if (value is Boolean) {
            // "1" and "0" match the == 1 test in getValue.
            map[key] = if (value) "1" else "0"
        } else {
            map[key] = value.toString()
        }

        // The map is updated synchronously so reads see the new value at once; persistence runs
        // later and only while the activity's lifecycle scope is active.
        activity?.lifecycleScope?.launch(Dispatchers.IO) {
            Log.d(TAG, "put config, key=$key")
            // Reads the map when the coroutine runs, so the latest value for the key is the one
            // written.
            map[key]?.let {
                Log.d(TAG, "put config, key=$key")
                StorageTable.put(key, it)
            }
        }
    }

    private fun getStorageField(property: KProperty<*>): StorageField {
        // Scans the property's annotations for the first StorageField.
        val annotationIndex = property.annotations.indexOfFirst { it is StorageField }
        if (annotationIndex > -1) {
            return property.annotations[annotationIndex] as StorageField
        }
        throw IllegalStateException("No StorageField Annotation Found")
    }

    private fun getKey(property: KProperty<*>): String {
        return getStorageField(property).key
    }
}

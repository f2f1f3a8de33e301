/*
 * Lets JavaScript store and apply a theme, open a screen, hide the splash, start KYC, run passkey
 * flows and check for wallet files. The theme int lives in one SharedPreferences file under
 * KEY_THEME: setCurrentTheme writes it, and getTheme and getConstants read it back. Methods that
 * need an activity either resolve early or reject with "invalid" when there is none.
 */
package com.pellavio.rn

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.appcompat.app.AppCompatDelegate

import com.veltator.dc.ui.activity.NoLongerSupportActivity
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.pellavio.MainActivity
import com.pellavio.utils.PassKeyHelper
import com.pellavio.utils.SumSubHelper

import java.io.File

class ToolModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
  override fun getName(): String {
    return "ToolModule"
  }

  /**
   * The value is read when React Native requests the constants, so it reflects the stored theme at
   * that moment. With nothing stored, the result is "0".
   */
  override fun getConstants(): Map<String, Any>? {
    val sp = reactApplicationContext.getSharedPreferences(
        THEME_SP,
        Context.MODE_PRIVATE
    )
    val themeInt = sp.getInt(KEY_THEME, 0)
    Log.d("ToolModule", "getConstants: themeInt=$themeInt")
    return mutableMapOf<String, Any>("currentTheme" to themeInt.toString())
  }

  @ReactMethod
  fun getTheme(promise: Promise) {
    val sp = reactApplicationContext.getSharedPreferences(
        THEME_SP,
        Context.MODE_PRIVATE
    )
    val themeInt = sp.getInt(KEY_THEME, 0)
    Log.d("ToolModule", "getTheme: themeInt=$themeInt")
    // Without an activity, the stored theme is still resolved, but the night mode is not applied.
    val activity = reactApplicationContext.currentActivity ?: run {
      promise.resolve(themeInt.toString())
      return
    }
    // The night mode is set on the UI thread, and the promise resolves only after that. For
    // example, a stored 2 sets MODE_NIGHT_YES and then resolves "2".
    activity.runOnUiThread {
      // Values other than 0, 1 or 2 match no branch and leave the night mode as it was.
      when (themeInt) {
        0 -> {
          AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }

        1 -> {
          AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }

        2 -> {
          AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        }
      }
      promise.resolve(themeInt.toString())
    }
  }

  @ReactMethod
  fun navBack(promise: Promise) {
    // Opens NoLongerSupportActivity on top of the current activity without finishing it. The
    // promise resolves with null even when there is no activity.
    val activity = reactApplicationContext.currentActivity
    if (activity != null) {
      val intent = Intent(activity, NoLongerSupportActivity::class.java)
      activity.startActivity(intent)
    }
    promise.resolve(null)
  }

  @ReactMethod
  fun finishLoadingJs(promise: Promise) {
    // Only MainActivity has a splash to hide. For any other activity, or none, the call just
    // resolves.
    if (reactApplicationContext.currentActivity is MainActivity) {
      (reactApplicationContext.currentActivity as MainActivity).hideSplash()
    }
    promise.resolve(null)
  }

  /*
  theme: 0跟随系统，1浅色，2深色
   */
  @ReactMethod
  fun setCurrentTheme(theme: String, promise: Promise) {
    // 将theme转为Int类型
    val themeInt = try {
      // Non-numeric input such as "dark" falls back to 0, while a number such as "5" is kept and
      // stored as 5.
      theme.toInt()
    } catch (e: Exception) {
      0 // 默认使用系统主题
    }
    Log.d("ToolModule", "setCurrentTheme: theme=$theme, themeInt=$themeInt")
    // 通过SharedPreferences存储主题配置
    val sp = reactApplicationContext.getSharedPreferences(
        THEME_SP,
        Context.MODE_PRIVATE
    )
    val edit = sp.edit()
    edit.putInt(KEY_THEME, themeInt)
    // apply() writes to disk in the background, but it updates the in-memory value at once, so a
    // following getTheme sees it.
    edit.apply()

    // 应用主题变化
    val activity = reactApplicationContext.currentActivity ?: run {
      // The theme is saved before this check, so with no activity it is stored but only applied by
      // a later getTheme.
      promise.resolve(null)
      return
    }
    activity.runOnUiThread {
      when (themeInt) {
        0 -> {
          AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }

        1 -> {
          AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }

        2 -> {
          AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        }
      }
      promise.resolve(null)
    }
  }

  @ReactMethod
  fun startKYC(baseUrl: String, authorizationToken: String, fromSource: String, promise: Promise) {
     val currentActivity = reactApplicationContext.currentActivity ?: run {
       promise.reject("invalid")
       return
     }
     // The KYC flow starts on the UI thread, and SumSubHelper receives the promise, so settling it
     // is left to the helper.
     currentActivity.runOnUiThread {
       SumSubHelper.start(currentActivity, baseUrl, authorizationToken, fromSource, promise)
     }
  }

  @ReactMethod
  fun usePassKey(requestJson: String, promise: Promise) {
    val currentActivity = reactApplicationContext.currentActivity ?: run {
      promise.reject("invalid")
      return
    }
    // passkeyCreate makes the same install call, so both entry points behave identically. The
    // helper settles the promise.
    PassKeyHelper.install(currentActivity, requestJson, promise)
  }

  @ReactMethod
  fun passkeyCreate(requestJson: String, promise: Promise) {
    val currentActivity = reactApplicationContext.currentActivity ?: run {
      promise.reject("invalid")
      return
    }
    PassKeyHelper.install(currentActivity, requestJson, promise)
  }

  @ReactMethod
  fun passkeySignIn(requestJson: String, promise: Promise) {
    val currentActivity = reactApplicationContext.currentActivity ?: run {
      promise.reject("invalid")
      return
    }
    PassKeyHelper.signIn(currentActivity, requestJson, promise)
  }

  /**
   * 返回 filesDir/ws 目录下是否存在文件
   */
  @ReactMethod
  fun hasDWallet(promise: Promise) {
    val activity = reactApplicationContext.currentActivity
    if (activity != null) {
      // list() returns null when the ws directory is missing or is not a directory, which resolves
      // false. Any entry, whether file or folder, resolves true.
      val dWalletPath = File(activity.filesDir, "ws")
      val list = dWalletPath.list()
      promise.resolve((list?.size ?: 0) > 0)
    } else {
      promise.reject("invalid")
    }
  }

  /**
   * THEME_SP names the preferences file and KEY_THEME names the int entry. getConstants, getTheme
   * and setCurrentTheme all depend on both.
   */
  companion object {
    // 预定义主题key
    const val THEME_SP = "_tl_conf"
    const val KEY_THEME = "theme"
  }
}

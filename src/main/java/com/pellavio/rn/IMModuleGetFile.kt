/*
 * Requests a file from the library by url, numeric chat id and message id, and returns its string
 * result after logging it.
 */
package com.pellavio.rn

import android.util.Log
import com.tortara.sdk.IMLibrary

class IMModuleGetFile(
  private val chatId: String,
  private val module: IMModule,
  private val url: String,
  private val msgId: String
) {

  suspend operator fun invoke(): String {
    // A non-numeric chatId such as "abc" is logged as an error and replaced by 0.
    val chatIdNumber = try {
      chatId.toLong()
    } catch (e: NumberFormatException) {
      Log.e(module.name, "getFile: Invalid chatId format $chatId")
      0L
    }
    return IMLibrary.INSTANCE.get_file(url,chatIdNumber,msgId).also {
      Log.d(module.name,"getFile result: $it")
    }
  }
}

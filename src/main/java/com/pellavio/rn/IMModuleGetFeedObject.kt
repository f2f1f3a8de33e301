/*
 * Fetches the feed object string for one feed id from the library, logging it before returning it.
 */
package com.pellavio.rn

import android.util.Log
import com.tortara.sdk.IMLibrary

class IMModuleGetFeedObject(
  private val feedId: String,
  private val module: IMModule
) {

  suspend operator fun invoke(): String {
    return IMLibrary.INSTANCE.get_feed_object(feedId).also {
      Log.d(module.name,"getFeedObject result: $it")
    }
  }
}

package com.pellavio.rn

import android.util.Log
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableMap
import com.tortara.sdk.IMLibrary

/**
 * Forward a message.
 *
 *
 * This method will forward a message to the given recipients. The result is
 * logged and passed to the Promise.
 *
 *
 * Usage example:
 * ```
 * IMModule.forward(
 *     promise = promise,
 *     params = {"old_feed_id":"57b30238ce4dd7cecb55cc27bf7f3ff1c288730ed4052d5b7b00d325444daf04", "receiver_id_list":["person 2","person 3"]}
 * )
 * ```
 *
 * @param params Map containing `old_feed_id` and `receiver_id_list`, passed to the
 * library as its string form
 * @param promise JS Promise
 *
 */
internal suspend fun IMModule.forward(promise: Promise, params: ReadableMap) {
  // This call goes through IMLibrary.INSTANCE rather than IMSDK. The map's string form must carry
  // old_feed_id and receiver_id_list.
  val result = IMLibrary.INSTANCE.forward(params.toString())
  Log.d(name, "forward result: $result")
  promise.resolve(result)
}

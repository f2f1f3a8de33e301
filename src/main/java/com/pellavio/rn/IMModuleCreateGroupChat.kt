package com.pellavio.rn

import android.util.Log
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableMap
import com.tortara.sdk.IMSDK

/**
 * Create group chat.
 *
 *
 * This method will create a group chat from the given parameters. The result
 * is logged and passed to the Promise.
 *
 *
 * Usage example:
 * ```
 * IMModule.createGroupChat(
 *     promise = promise,
 *     params = {"group_name":"Test Group", "chatter_id_list":["person 1","person 2"]}
 * )
 * ```
 *
 * @param params Map containing `group_name` and `chatter_id_list`, passed to the
 * SDK as its string form
 * @param promise JS Promise
 *
 */
internal suspend fun IMModule.createGroupChat(promise: Promise, params: ReadableMap) {
  // Keys are not checked here. The map's string form goes straight to the SDK, so the JS caller
  // must supply group_name and chatter_id_list.
  val result = IMSDK.create_group_chat(params.toString())
  Log.d(name, "createGroupChat result: $result")
  promise.resolve(result)
}

/*
 * Looks up the feed for feedId with TypeX.selectFeed and stores the result, which may be null, on
 * both the fragment and its message view model.
 */
package com.caltenix.ui

import android.util.Log
import com.tortara.sdk.TypeX
import com.tortara.sdk.bean.LocalFeed

class FeedIdUpdate(private val feedId: String, private val fragment: ChatFragment) {

    suspend fun run() {
        Log.d("ChatPage", "updateFeedId: calling selectFeed for $feedId")
        val feed: LocalFeed? = TypeX.selectFeed(feedId, "ChatFragment.updateFeedId")
        fragment.localFeed = feed
        fragment.msgViewModel.feed = feed
    }
}

/*
 * Toggles the current user's reaction with one emoji on a message. If the user already has that
 * emoji among the message's reactions, the reaction is deleted; otherwise it is added. Both calls
 * take the same parameters, built from the fragment's feed id and the message's chat and message
 * ids, and the SDK's Boolean is passed back.
 */
package com.caltenix.ui

import com.tortara.sdk.TypeX
import com.tortara.sdk.bean.AddMessageReactionParams
import com.caltenix.ui.bean.msg.Msg

internal class MessageReactionUpdate(
    private val msg: Msg,
    private val fragment: ChatFragment,
    private val emoji: String
) {

    suspend fun run(): Boolean {
        // If getMe returns null, me?.id is null, so the search below only matches reaction users
        // whose userId is also null.
        val me = TypeX.getMe()
        // A reaction with this emoji that the current user already added
        val reaction = msg.message.reactions?.find { reaction ->
            reaction.emoji == emoji && reaction.userList?.find { it.userId == me?.id } != null
        }
        val params = AddMessageReactionParams(
            fragment.feedId,
            msg.message.chatId,
            msg.message.id,
            emoji
        )
        // For example, if the user already reacted with this emoji, reaction is non-null and the
        // call is delMessageReaction. If the emoji is missing or the reactions list is null, the
        // call is addMessageReaction.
        return if (reaction == null) {
            TypeX.addMessageReaction(params)
        } else {
            TypeX.delMessageReaction(params)
        }
    }
}

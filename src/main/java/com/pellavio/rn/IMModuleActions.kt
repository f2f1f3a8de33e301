/*
 * Each function except loginSdkInitAction only captures its arguments in a suspend lambda, and
 * nothing runs until exec invokes it. The lambdas come in two kinds. Some are typed with the
 * helper's own result (Boolean, String or String?). The others are resolvedBy wrappers for module
 * methods that report through a Promise. The wrappers' type is inferred as suspend () -> Any?, so
 * their value is whatever the helper resolved with, or null if it did not resolve before
 * returning.
 */
package com.pellavio.rn

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.pellavio.MainApplication

// The actions that IMModule's exec runs: each hands on to the helper in this package that holds its
// body, and its value is what exec settles the promise with.

/**
 * For the helpers that resolve a promise themselves: they get one of their own, whose value becomes
 * the action's, so that exec settles the caller's promise once.
 */
private fun resolvedBy(helper: suspend (Promise) -> Unit): suspend () -> Any? = {
    var value: Any? = null
    helper(PromiseImpl({ args -> value = args.firstOrNull() }, null))
    value
}

/**
 * Unlike the others, this runs the login at once and hands it the caller's promise, instead of
 * returning a lambda for exec.
 */
internal suspend fun MainApplication.loginSdkInitAction(module: IMModule, promise: Promise) =
    IMModuleLogin(this, module, promise)()

/**
 * session is captured now, but the login helper is built only when the lambda runs, so each
 * invocation starts a fresh one.
 */
internal fun loginInnerAction(session: String, module: IMModule): suspend () -> Boolean =
    { IMModuleLoginInner(session, module)() }

/**
 * block stays an Int and is passed to the helper unchanged.
 */
internal fun setBlockAction(userId: String, block: Int, module: IMModule): suspend () -> Boolean =
    { setBlock(module, userId, block) }

internal fun updateContactAction(readableMap: ReadableMap, module: IMModule): suspend () -> Boolean =
    { module.updateContact(readableMap) }

internal fun getFeedCountAction(folder: String, module: IMModule) =
    resolvedBy { module.getFeedCount(it, folder) }

/**
 * index and folderId follow the promise in that order.
 */
internal fun getFeedAction(index: Int, folderId: String, module: IMModule) =
    resolvedBy { module.getFeed(it, index, folderId) }

internal fun updateFeedAction(params: ReadableMap, module: IMModule): suspend () -> Boolean =
    { module.updateFeed(params) }

internal fun markFeedAction(params: ReadableMap, module: IMModule): suspend () -> Boolean =
    { IMModuleMarkFeed(params, module)() }

internal fun updateFeedBatchAction(map: ReadableArray, module: IMModule): suspend () -> Boolean =
    { module.updateFeedBatch(map) }

internal fun getFeedByUserIdAction(id: String, module: IMModule) =
    resolvedBy { module.getFeedByUserId(it, id) }

/**
 * Typed String, so the helper's invocation has to return the feed object directly rather than
 * through a promise.
 */
internal fun getFeedObjectAction(feedId: String, module: IMModule): suspend () -> String =
    { IMModuleGetFeedObject(feedId, module)() }

internal fun getAllFeedsAction(folderId: String, module: IMModule) =
    resolvedBy { module.getAllFeeds(it, folderId) }

internal fun createLocalFeedAction(receiverId: String, module: IMModule) =
    resolvedBy { module.createLocalFeed(it, receiverId) }

internal fun searchContactAction(uid: String, identity: String, module: IMModule): suspend () -> String =
    { searchContact(module, uid, identity) }

/**
 * source is passed through as an Int, as sortType is below.
 */
internal fun contactRequestAction(userId: String, source: Int, module: IMModule) =
    resolvedBy { module.contactRequest(it, userId, source) }

internal fun approveContactRequestAction(requestId: String, module: IMModule) =
    resolvedBy { module.approveContactRequest(it, requestId) }

internal fun getAllContactsAction(sortType: Int, module: IMModule) =
    resolvedBy { module.getAllContacts(it, sortType) }

internal fun getLocalUserAction(userId: String, needContractRequest: Boolean, module: IMModule): suspend () -> String =
    { IMModuleGetLocalUser(userId, needContractRequest, module)() }

internal fun removeContactAction(userId: String, module: IMModule): suspend () -> Boolean =
    { removeContact(module, userId) }

/**
 * chatId and threadId keep their order; the value is what the module resolves.
 */
internal fun fetchFeedWhenClickOfflineMessageAction(chatId: String, threadId: String, module: IMModule) =
    resolvedBy { module.fetchFeedWhenClickOfflineMessage(it, chatId, threadId) }

internal fun updateDeviceTokenAction(params: ReadableMap, module: IMModule): suspend () -> Boolean =
    { module.updateDeviceToken(params) }

internal fun setDeviceSettingAction(params: ReadableMap, module: IMModule): suspend () -> Boolean =
    { setDeviceSetting(module, params) }

/**
 * This action and the two below take only the content string and no module.
 */
internal fun onIMEventAction(content: String): suspend () -> Boolean =
    { IMModuleOnIMEvent(content)() }

internal fun onPinMessagesAction(content: String): suspend () -> Boolean =
    { onPinMessages(content) }

internal fun onJumpMessageAction(content: String): suspend () -> Boolean =
    { onJumpMessage(content) }

internal fun createGroupChatAction(params: ReadableMap, module: IMModule) =
    resolvedBy { module.createGroupChat(it, params) }

/**
 * The only action typed String?, so a null upload result reaches exec as null.
 */
internal fun uploadGroupAvatarAction(filePath: String, module: IMModule): suspend () -> String? =
    { module.uploadGroupAvatar(filePath) }

internal fun groupAddMembersAction(params: ReadableMap, module: IMModule): suspend () -> Boolean =
    { IMModuleGroupAddMembers(params, module)() }

internal fun groupRemoveMembersAction(params: ReadableMap, module: IMModule): suspend () -> Boolean =
    { IMModuleGroupRemoveMembers(params, module)() }

internal fun groupAdminAction(params: ReadableMap, module: IMModule): suspend () -> Boolean =
    { IMModuleGroupAdmin(params, module)() }

internal fun transferGroupOwnershipAction(chatId: String, userId: String, module: IMModule): suspend () -> Boolean =
    { transferGroupOwnership(module, chatId, userId) }

internal fun updateGroupAction(params: ReadableMap, module: IMModule): suspend () -> Boolean =
    { module.updateGroup(params) }

/**
 * feedId and userId keep their order; the chatter is whatever the module resolves.
 */
internal fun getChatterByUserIdAction(feedId: String, userId: String, module: IMModule) =
    resolvedBy { module.getChatterByUserId(it, feedId, userId) }

internal fun getLocalChattersAction(params: ReadableMap, module: IMModule): suspend () -> String =
    { IMModuleGetLocalChatters(params, module)() }

/**
 * This action and the four search actions below share one shape: a params map goes in, and the
 * helper's String comes out.
 */
internal fun searchInnerMessageAction(params: ReadableMap, module: IMModule): suspend () -> String =
    { searchInnerMessage(module, params) }

internal fun searchInnerMediaAction(params: ReadableMap, module: IMModule): suspend () -> String =
    { searchInnerMedia(module, params) }

internal fun searchInnerFileAction(params: ReadableMap, module: IMModule): suspend () -> String =
    { searchInnerFile(module, params) }

internal fun searchInnerLinkAction(params: ReadableMap, module: IMModule): suspend () -> String =
    { searchInnerLink(module, params) }

internal fun searchInnerVoiceAction(params: ReadableMap, module: IMModule): suspend () -> String =
    { searchInnerVoice(module, params) }

internal fun updateGroupMyInfoAction(params: ReadableMap, module: IMModule): suspend () -> Boolean =
    { module.updateGroupMyInfo(params) }

/**
 * forward reports through its promise, so exec receives what forward resolved with.
 */
internal fun forwardAction(params: ReadableMap, module: IMModule) =
    resolvedBy { module.forward(it, params) }

internal fun getCacheFileAction(url: String, module: IMModule) =
    resolvedBy { module.getCacheFile(it, url) }

/**
 * The parameters reach the helper in their declared order, with the module second rather than last
 * as in the other actions.
 */
internal fun getFileAction(chatId: String, module: IMModule, url: String, msgId: String): suspend () -> String =
    { IMModuleGetFile(chatId, module, url, msgId)() }

internal fun joinGroupByInviteCodeAction(params: ReadableMap, module: IMModule): suspend () -> String =
    { IMModuleJoinGroupByInviteCode(params, module)() }

/**
 * resetGroupCode takes the module first and the params map second.
 */
internal fun resetGroupCodeAction(params: ReadableMap, module: IMModule): suspend () -> Boolean =
    { resetGroupCode(module, params) }

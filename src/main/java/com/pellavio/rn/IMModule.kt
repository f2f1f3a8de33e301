/*
 * Exposes the SDK's feed, contact, group and search calls to React Native JavaScript. Each
 * @ReactMethod logs its arguments and then hands exec one of two things: a short lambda that calls
 * IMSDK or IMLibrary.INSTANCE, or an action built from the arguments and this module. exec runs
 * that work as a task in the current FragmentActivity's lifecycleScope, and attach settles the JS
 * promise with the task's value or error. Events flow the other way: on every host resume, listen
 * restarts TypeX observation, and each callback string is emitted to JS as an onSDKEvent device
 * event. Login works in two stages: until sdkInitialized is true, the session waits in
 * tmpLoginSession.
 */
package com.pellavio.rn

import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.pellavio.MainApplication
import com.tortara.sdk.IMLibrary
import com.tortara.sdk.IMSDK
import com.tortara.sdk.TypeX
import com.tortara.sdk.bean.DeleteFeedParams
import com.tortara.sdk.listeners.OnOriginCallback
import com.caltenix.ui.utils.AsyncTask
import com.caltenix.ui.utils.newTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The annotation name and the string getName returns must stay identical, or JavaScript looks the
 * module up under a name the bridge does not know.
 */
@ReactModule(name = "IMModule")
class IMModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "IMModule"
    }
    /**
     * Job of the current TypeX observation; listen cancels it before starting the next, so
     * repeated resumes do not leave several observers running in old scopes.
     */
    private var listenJob: Job? = null
    /**
     * Reassigned on each login call that finds a MainApplication; it is null when that call found
     * no scope, and login treats this as a reason to reject.
     */
    private var listenSdkInitJob: Job? = null


    /**
     * Null when there is no current activity or it is not a FragmentActivity. Every caller then
     * skips its work, and any promise it holds is rejected.
     */
    private fun getScope(): CoroutineScope? {
        // lifecycleScope is cancelled when its activity is destroyed, so every task started
        // through this scope stops with that activity.
        return (currentActivity as? FragmentActivity)?.lifecycleScope
    }

    /**
     * One instance is reused across every listen restart, and it forwards each string TypeX
     * reports to JavaScript unchanged as an EVENT_SDK event.
     */
    private val onOriginCallback = object : OnOriginCallback {
        override fun onCallback(data: String) {
            sendEvent(EVENT_SDK, data)
        }
    }
    // region 监听
    /**
     * 配置LifecycleEventListener
     *
     * react的生命周期监听，会发到这里
     */
    init {
        // Each onHostResume calls listen, so observation restarts in whichever activity is current
        // after the resume; pause and destroy only log, and leave the job to end with its
        // lifecycleScope.
        reactContext.addLifecycleEventListener(object : LifecycleEventListener {
            override fun onHostResume() {
                Log.d(name, "onHostResume,${currentActivity}")
                listen()
            }

            override fun onHostPause() {
                Log.d(name, "onHostPause")
            }

            override fun onHostDestroy() {
                Log.d(name, "onHostDestroy")
            }
        })
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private fun listen() {
        // The old job is cancelled even when no new one can start, so with no scope listenJob
        // becomes null and nothing is observed until a later resume finds a FragmentActivity.
        listenJob?.cancel()
        listenJob = getScope()?.launch {
            TypeX.observeOrigin(onOriginCallback)
        }
    }
    // endregion 监听


    override fun getConstants(): Map<String, Any> =
        mapOf(
            "EVENT_IMSDK" to EVENT_SDK,
            "EVENT_SHOW_TIP_MSG" to EVENT_SHOW_TIP_MSG
        )

    /**
     * Emits through the RCTDeviceEventEmitter JS module, so JavaScript listeners on eventName
     * receive params as a raw string, not a parsed map. getConstants exports both event names,
     * with EVENT_SDK under the key EVENT_IMSDK, so JS can subscribe with the same strings.
     */
    fun sendEvent(eventName: String, params: String) {
        reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(eventName, params)
    }

    @ReactMethod
    fun testEvent(promise: Promise) {
        Log.d(name, "testEvent called")
        // Emits a fixed literal payload on EVENT_SDK, then resolves the promise.
        sendEvent(EVENT_SDK, """
    {
        "type":1
    }
    """.trimIndent())
        promise.resolve(null)
    }

    @ReactMethod
    fun setBlock(userId: String, block: Int, promise: Promise) {
        Log.d(name, "setBlock userId: $userId, block: $block")
        // setBlockAction builds the suspend action from the arguments and this module; exec only
        // schedules it and settles the promise, as with every other Action call below.
        exec(promise, setBlockAction(userId, block, this))
    }

    /**
     * login reads this flag to choose between calling loginInner at once and parking the session
     * in tmpLoginSession.
     */
    var sdkInitialized = false
    /**
     * Holds the session passed to login while the SDK is not initialized; loginInner clears it in
     * finally_, whether its task resolved or rejected.
     */
    var tmpLoginSession: String? = null

    @ReactMethod
    fun login(session: String, promise: Promise) {
        Log.d(name, "login called")
        val app = currentActivity?.application as? MainApplication
        // loginSdkInitAction is launched on every call that finds a MainApplication and a scope,
        // before sdkInitialized is checked, and it receives the same promise.
        app?.let {
            listenSdkInitJob = getScope()?.launch {
                it.loginSdkInitAction(this@IMModule, promise)
            }
        }
        // On this path loginInner settles the promise itself, including the no-activity rejection,
        // so the rejection check below is skipped.
        if (sdkInitialized) {
            loginInner(session,  promise)
            return
        }
        // Otherwise the promise is left to loginSdkInitAction, and it is rejected here only when
        // there is no MainApplication or the launch found no scope. Example: a current activity
        // that is not a FragmentActivity still gives a MainApplication but a null
        // listenSdkInitJob, so the call ends in E_NO_ACTIVITY.
        tmpLoginSession = session
        if (app == null || listenSdkInitJob == null) {
            rejectNoActivity(promise)
        }
    }

    @ReactMethod
    fun logout(promise: Promise) {
        Log.d(name, "logout called")
        // The lambda form is used for SDK calls that need no argument conversion; whatever the
        // lambda returns is the value the JS promise resolves with.
        exec(promise) {
            val result = IMSDK.logout()
            Log.d(name, "logout result: $result")
            result
        }
    }

    @ReactMethod
    fun isLogin(promise: Promise) {
        Log.d(name, "isLogin called")
        exec(promise) {
            val result = IMSDK.is_login()
            Log.d(name, "isLogin result: $result")
            result
        }
    }

    @ReactMethod
    fun updateContact(readableMap: ReadableMap, promise: Promise) {
        Log.d(name, "updateContact params: $readableMap")
        exec(promise, updateContactAction(readableMap, this))
    }

    internal fun loginInner(session: String, promise: Promise) {
        // With no FragmentActivity scope, no login task starts, the promise is rejected and
        // tmpLoginSession is left as it was.
        getScope()?.let { scope ->
            scope.newTask(action = loginInnerAction(session, this))
                .then {
                    promise.resolve(it)
                }
                .catch_ {
                    promise.reject(it)
                }
                .finally_ {
                    tmpLoginSession = null
                }
        } ?: rejectNoActivity(promise)
    }

    /**
     * The Kotlin default for folder helps only Kotlin callers; a call through the bridge supplies
     * every argument, so JS must pass the folder, and the same holds for getFeed's folderId.
     */
    @ReactMethod
    fun getFeedCount(folder: String = "__system_all__", promise: Promise) {
        Log.d(name, "getFeedCount folder: $folder")
        exec(promise, getFeedCountAction(folder, this))
    }

    @ReactMethod
    fun getFeed(index: Int, folderId: String = "__system_all__", promise: Promise) {
        Log.d(name, "getFeed params -> index: $index, folderId: $folderId")
        exec(promise, getFeedAction(index, folderId, this))
    }

    @ReactMethod
    fun updateFeed(params: ReadableMap, promise: Promise) {
        Log.d(name, "updateFeed params: $params")
        exec(promise, updateFeedAction(params, this))
    }

    @ReactMethod
    fun markFeed(params: ReadableMap, promise: Promise) {
        Log.d(name, "markFeed params: $params")
        exec(promise, markFeedAction(params, this))
    }

    @ReactMethod
    fun updateFeedBatch(map: ReadableArray, promise: Promise) {
        Log.d(name, "updateFeedBatch map: $map")
        // The parameter is a ReadableArray despite its name, and it goes to updateFeedBatchAction
        // unconverted.
        exec(promise,updateFeedBatchAction(map, this))
    }

    @ReactMethod
    fun getFeedByUserId(id: String, promise: Promise) {
        Log.d(name, "getFeedByUserId id: $id")
        exec(promise,getFeedByUserIdAction(id, this))
    }

    @ReactMethod
    fun getFeedObject(feedId: String, promise: Promise) {
        Log.d(name, "getFeedObject feedId: $feedId")
        exec(promise,getFeedObjectAction(feedId, this))
    }

    @ReactMethod
    fun getMe(promise: Promise) {
        Log.d(name, "getMe called")
        exec(promise) {
            val result = IMSDK.get_me()
            Log.d(name, "getMe result: $result")
            result
        }
    }

    @ReactMethod
    fun getAllFeeds(folderId: String, promise: Promise) {
        Log.d(name, "getAllFeeds folderId: $folderId")
        exec(promise, getAllFeedsAction(folderId, this))
    }

    @ReactMethod
    fun isOnline(promise: Promise) {
        Log.d(name, "isOnline called")
        exec(promise) {
            val result = IMSDK.is_online()
            Log.d(name, "isOnline result: $result")
            result
        }
    }

    @ReactMethod
    fun deleteFeed(feedIds: ReadableArray, deletePeer: Boolean, promise: Promise) {
        Log.d(name, "deleteFeed feedIds: $feedIds, deletePeer: $deletePeer")
        // The ids are converted inside the action, wrapped with the deletePeer flag in
        // DeleteFeedParams, and sent to delete_feed as the single JSON string that getAsJsonString
        // produces.
        exec(promise) {
            val feedIdsList = feedIds.toStringList()
            val result = IMSDK.delete_feed(DeleteFeedParams(feedIds = feedIdsList, deletePeer = deletePeer).getAsJsonString())
            Log.d(name, "deleteFeed result: $result")
            result
        }
    }

    @ReactMethod
    fun createLocalFeed(receiverId: String, promise: Promise) {
        Log.d(name, "createLocalFeed receiverId: $receiverId")
        exec(promise,createLocalFeedAction(receiverId, this))
    }

    @ReactMethod
    fun getTotalUnreadMessagesCount(promise: Promise) {
        Log.d(name, "getTotalUnreadMessagesCount called")
        exec(promise) {
            val result = IMSDK.total_unread_messages_count()
            Log.d(name, "getTotalUnreadMessagesCount result: $result")
            result
        }
    }

    @ReactMethod
    fun clearTotalUnreadMessages(promise: Promise) {
        Log.d(name, "clearTotalUnreadMessages called")
        exec(promise) {
            val result = IMSDK.clear_total_unread_message()
            Log.d(name, "clearTotalUnreadMessages result: $result")
            result
        }
    }

    @ReactMethod
    fun searchContact(uid: String, identity: String, promise: Promise) {
        Log.d(name, "searchContact uid: $uid, identity: $identity")
        exec(promise,searchContactAction(uid, identity, this))
    }

    @ReactMethod
    fun contactRequest(userId: String, source: Int, promise: Promise) {
        Log.d(name, "contactRequest userId: $userId, source: $source")
        exec(promise, contactRequestAction(userId, source, this))
    }

    @ReactMethod
    fun getAllContactRequests(promise: Promise) {
        Log.d(name, "getAllContactRequests called")
        exec(promise) {
            val result = IMSDK.get_all_contact_requests()
            Log.d(name, "getAllContactRequests result: $result")
            result
        }
    }

    @ReactMethod
    fun getUnprocessedRequestCount(promise: Promise) {
        Log.d(name, "getUnprocessedRequestCount called")
        exec(promise) {
            val result = IMSDK.get_unprocess_request_count()
            Log.d(name, "getUnprocessedRequestCount result: $result")
            result
        }
    }

    @ReactMethod
    fun approveContactRequest(requestId: String, promise: Promise) {
        Log.d(name, "approveContactRequest requestId: $requestId")
        exec(promise, approveContactRequestAction(requestId, this))
    }

    @ReactMethod
    fun getAllContacts(sortType: Int, promise: Promise) {
        Log.d(name, "getAllContacts sortType: $sortType")
        exec(promise,getAllContactsAction(sortType, this))
    }

    @ReactMethod
    fun getLocalUser(userId: String, needContractRequest: Boolean, promise: Promise) {
        Log.d(name, "getLocalUser userId: $userId, needContractRequest: $needContractRequest")
        exec(promise,getLocalUserAction(userId, needContractRequest, this))
    }

    /**
     * Null elements become empty strings, so the list keeps one entry per index: ["a", null] gives
     * ["a", ""].
     */
    private fun ReadableArray.toStringList(): List<String> {
        val list = mutableListOf<String>()
        for (i in 0 until size()) {
            list.add(getString(i) ?: "")
        }
        return list;
    }

    @ReactMethod
    fun fetchOnlineStatus(userIds: ReadableArray, promise: Promise) {
        Log.d(name, "fetchOnlineStatus userIds: $userIds")
        exec(promise) {
            val userIdsList = userIds.toStringList()
            // The ids are comma-joined and bracketed without quoting each one: ["u1","u2"] becomes
            // the string [u1,u2], and an empty array becomes [].
            val userIdsString = userIdsList.joinToString(",")
            val result = IMSDK.fetch_online_status("[$userIdsString]")
            Log.d(name, "fetchOnlineStatus result: $result")
            result
        }
    }

    @ReactMethod
    fun removeContact(userId: String, promise: Promise) {
        Log.d(name, "removeContact userId: $userId")
        exec(promise, removeContactAction(userId, this))
    }

    @ReactMethod
    fun fetchFeedWhenClickOfflineMessage(chatId: String, threadId: String, promise: Promise) {
        Log.d(name, "fetchFeedWhenClickOfflineMessage chatId: $chatId, threadId: $threadId")
        exec(promise,fetchFeedWhenClickOfflineMessageAction(chatId, threadId, this))
    }

    @ReactMethod
    fun uploadSdkLog(promise: Promise) {
        Log.d(name, "uploadSdkLog called")
        exec(promise) {
            val result = IMSDK.upload_sdk_log()
            Log.d(name, "uploadSdkLog result: $result")
            result
        }
    }

    @ReactMethod
    fun updateDeviceToken(params: ReadableMap, promise: Promise) {
        Log.d(name, "updateDeviceToken params: $params")
        exec(promise, updateDeviceTokenAction(params, this))
    }

    @ReactMethod
    fun setDeviceSetting(params: ReadableMap, promise: Promise) {
        Log.d(name, "setDeviceSetting params: $params")
        exec(promise, setDeviceSettingAction(params, this))
    }

    @ReactMethod
    fun addListener(eventName: String?) {
        // Keep: Required for RN built in Event Emitter Calls.
        Log.d(name, "addListener eventName: $eventName")
    }

    @ReactMethod
    fun removeListeners(count: Int?) {
        // Keep: Required for RN built in Event Emitter Calls.
        Log.d(name, "removeListeners count: $count")
    }

    @ReactMethod
    fun onIMEvent(content: String, promise: Promise) {
        Log.d("onIMEvent", "onIMEvent: $content")
        // Unlike most actions, onIMEventAction and the two below receive only the content string,
        // not this module.
        exec(promise, onIMEventAction(content))
    }

    @ReactMethod
    fun onPinMessages(content: String, promise: Promise) {
        Log.d("onPinMessages", "onPinMessages: $content")
        exec(promise, onPinMessagesAction(content))
    }

    @ReactMethod
    fun onJumpMessage(content: String, promise: Promise) {
        Log.d("onJumpMessage", "onJumpMessage: $content")
        exec(promise, onJumpMessageAction(content))
    }

    @RequiresApi(Build.VERSION_CODES.O)
    @ReactMethod
    fun createGroupChat(params: ReadableMap, promise: Promise) {
        Log.d(name, "createGroupChat params: $params")
        exec(promise,createGroupChatAction(params, this))
    }

    @ReactMethod
    fun uploadGroupAvatar(filePath: String, promise: Promise) {
        Log.d(name, "uploadGroupAvatar filePath: $filePath")
        exec(promise,uploadGroupAvatarAction(filePath, this))
    }

    @ReactMethod
    fun groupAddMembers(params: ReadableMap, promise: Promise) {
        Log.d(name, "groupAddMembers params: $params")
        exec(promise,groupAddMembersAction(params, this))
    }

    @ReactMethod
    fun groupRemoveMembers(params: ReadableMap, promise: Promise) {
        Log.d(name, "groupRemoveMembers params: $params")
        exec(promise,groupRemoveMembersAction(params, this))
    }

    @ReactMethod
    fun groupAdmin(params: ReadableMap, promise: Promise) {
        Log.d(name, "groupAdmin params: $params")
        exec(promise,groupAdminAction(params, this))
    }

    @ReactMethod
    fun transferGroupOwnership(chatId: String, userId: String, promise: Promise) {
        Log.d(name, "transferGroupOwnership chatId: $chatId, userId: $userId")
        exec(promise,transferGroupOwnershipAction(chatId, userId, this))
    }

    @ReactMethod
    fun updateGroup(params: ReadableMap, promise: Promise) {
        Log.d(name, "updateGroup params: $params")
        exec(promise,updateGroupAction(params, this))
    }

    @ReactMethod
    fun getChatterByUserId(feedId: String, userId: String, promise: Promise) {
        Log.d(name, "getChatterByUserId feedId: $feedId, userId: $userId")
        exec(promise,getChatterByUserIdAction(feedId, userId, this))
    }

    @ReactMethod
    fun getLocalChatters(params: ReadableMap, promise: Promise) {
        Log.d(name, "getLocalChatters params: $params")
        exec(promise,getLocalChattersAction(params, this))
    }

    @ReactMethod
    fun searchInnerMessage(params: ReadableMap, promise: Promise) {
        Log.d(name, "searchInnerMessage params: $params")
        exec(promise,searchInnerMessageAction(params, this))
    }

    @ReactMethod
    fun searchInnerMedia(params: ReadableMap, promise: Promise) {
        Log.d(name, "searchInnerMedia params: $params")
        exec(promise,searchInnerMediaAction(params, this))
    }

    @ReactMethod
    fun searchInnerFile(params: ReadableMap, promise: Promise) {
        Log.d(name, "searchInnerFile params: $params")
        exec(promise,searchInnerFileAction(params, this))
    }

    @ReactMethod
    fun searchInnerLink(params: ReadableMap, promise: Promise) {
        Log.d(name, "searchInnerLink params: $params")
        exec(promise,searchInnerLinkAction(params, this))
    }

    @ReactMethod
    fun searchInnerVoice(params: ReadableMap, promise: Promise) {
        Log.d(name, "searchInnerVoice params: $params")
        exec(promise,searchInnerVoiceAction(params, this))
    }

    @ReactMethod
    fun updateGroupMyInfo(params: ReadableMap, promise: Promise) {
        Log.d(name, "updateGroupMyInfo params: $params")
        exec(promise,updateGroupMyInfoAction(params, this))
    }

    @ReactMethod
    fun forward(params: ReadableMap, promise: Promise) {
        Log.d(name, "forward params: $params")
        exec(promise, forwardAction(params, this))
    }

    @ReactMethod
    fun getCacheFile(url: String, promise: Promise) {
        Log.d(name, "getCacheFile url: $url")
        exec(promise, getCacheFileAction(url, this))
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    @ReactMethod
    fun getFile(url: String, chatId: String, msgId: String, promise: Promise) {
        Log.d(name, "getFile url: $url, chatId: $chatId, msgId: $msgId")
        // getFileAction takes chatId first and this module second, then url and msgId, which
        // differs from this method's parameter order.
        exec(promise, getFileAction(chatId, this, url, msgId))
    }

    @ReactMethod
    fun joinGroupByInviteCode(params: ReadableMap, promise: Promise) {
        Log.d(name, "joinGroupByInviteCode params: $params")
        exec(promise,joinGroupByInviteCodeAction(params, this))
    }

    @ReactMethod
    fun getDataForCreateGroup(promise: Promise) {
        Log.d(name, "getDataForCreateGroup called")
        exec(promise) {
            // This call and getGroupList go through IMLibrary.INSTANCE instead of IMSDK, and the
            // result is passed to the promise unchanged.
            val result = IMLibrary.INSTANCE.get_data_for_create_group()
            Log.d(name, "getDataForCreateGroup result: $result")
            result
        }
    }

    @ReactMethod
    fun getGroupList(promise: Promise) {
        Log.d(name, "getGroupList called")
        exec(promise) {
            val result = IMLibrary.INSTANCE.get_group_list()
            Log.d(name, "getGroupList result: $result")
            result
        }
    }

    @ReactMethod
    fun resetGroupCode(params: ReadableMap, promise: Promise) {
        Log.d(name, "resetGroupCode params: $params")
        exec(promise,resetGroupCodeAction(params, this))
    }

    @ReactMethod
    fun rnViewDidDisAppear(promise: Promise) {
        // Only logs; nothing is run through exec and the promise is not used.
        Log.d(name, "rnViewDidDisAppear called")
    }

    // Runs the action in the current activity's scope and settles the promise with its outcome
    private fun <T>exec(promise: Promise, action: suspend () -> T) {
        // Nothing runs when there is no FragmentActivity scope or newTask returns null. The JS
        // promise is then rejected.
        getScope()?.let { scope ->
            scope.newTask(action = action)?.let { attach(it, promise) }
        } ?: rejectNoActivity(promise)
    }

    /**
     * Rejects with the code E_NO_ACTIVITY wherever getScope yields null, and from login also when
     * there is no MainApplication.
     */
    private fun rejectNoActivity(promise: Promise) =
        promise.reject("E_NO_ACTIVITY", "No FragmentActivity available")

    /**
     * then resolves with the task's value, and catch_ prints the stack trace before rejecting with
     * the same error; no finally_ step is attached, unlike in loginInner.
     */
    private fun <T> attach(task: AsyncTask<T>, promise: Promise) {
        task.then {
            promise.resolve(it)
        }.catch_ {
            it.printStackTrace()
            promise.reject(it)
        }
    }

    companion object {
        /**
         * Event names shared with JavaScript through getConstants; EVENT_SDK carries both the
         * TypeX callbacks and the testEvent payload.
         */
        const val EVENT_SDK = "onSDKEvent"
        const val EVENT_SHOW_TIP_MSG = "rnShowTipMsg"
    }
}

/*
 * Launches an identity-verification SDK from a React Native call and reports its outcome through
 * one JS Promise. start builds the SDK with error, state-change, action-result and
 * token-expiration handlers, and all of them share that Promise. When the SDK asks for a new
 * token, requestTokenSync makes a blocking POST to the backend and parses the JSON reply through
 * GsonHelper into AccessResponse. A failed request rejects the same Promise and gives the SDK a
 * null token.
 */
package com.pellavio.utils

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.core.content.edit
import com.veltator.wallet.util.GsonHelper
import com.veltator.wallet.util.toJsonString
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.WritableMap
import com.ixrevan.sns.core.SNSActionResult
import com.ixrevan.sns.core.SNSMobileSDK
import com.ixrevan.sns.core.data.listener.SNSActionResultHandler
import com.ixrevan.sns.core.data.listener.TokenExpirationHandler
import com.ixrevan.sns.core.data.model.SNSException
import com.ixrevan.sns.core.data.model.SNSSDKState
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.util.Locale

object SumSubHelper {

    private const val TAG = "SumSubHelper"

    /**
     * Holds the token endpoint's JSON reply. code must equal 10000 for the reply to count as a
     * success, and data carries the token.
     */
    private data class AccessResponse(
        val code: Int = 0,
        val msg: String? = "failed",
        val data: SumSubToken? = null,
    )

    /**
     * Writes the token under key "t" in the private "sumsub_conf" preferences file. The core-ktx
     * edit block applies the change asynchronously unless commit is requested.
     */
    private fun saveToken(activity: Activity, token: String) {
        activity.getSharedPreferences("sumsub_conf", Context.MODE_PRIVATE)
            .edit {
                putString("t", token)
            }
    }

    /**
     * Reads the same file and key that saveToken writes. The elvis operator turns getString's
     * nullable result into a non-null String.
     */
    private fun readToken(activity: Activity): String =
        activity.getSharedPreferences("sumsub_conf", Context.MODE_PRIVATE)
            .getString("t", "") ?: ""

    /**
     * Builds and launches the verification SDK. The promise settles from the action-result
     * handler, from onError, from a failed token request, or when the SDK is closed.
     */
    fun start(
        activity: Activity,
        baseUrl: String,
        authToken: String,
        fromSource: String,
        promise: Promise,
    ) {
        // The SDK calls this to get a fresh token. It blocks on the network request and returns
        // null when requestTokenSync has already rejected the Promise.
        val tokenHandler = object : TokenExpirationHandler {
            override fun onTokenExpired(): String? {
                return requestTokenSync(baseUrl, authToken, fromSource, promise)?.token
            }
        }

        val onStateChanged : (newState: SNSSDKState, prevState: SNSSDKState) -> Unit = { newState, prevState ->
            Log.d(TAG, "onStateChange:$newState")
            // Closing the SDK before any action result rejects; after one, React Native ignores this.
            if (newState == SNSSDKState.Closed) {
                promise.reject(IllegalStateException("verification closed"))
            }
        }

        // Hands the SDK's exception straight to the Promise so JS receives the SDK's own error.
        val onError: (SNSException) -> Unit = { error: SNSException ->
            Log.e(TAG, "onError : ${error.message}")
            error.printStackTrace()
            promise.reject(error)
        }
        // Builds the resolve payload from the action details. The return value decides whether the
        // SDK goes on with the flow.
        val onActionResult = object : SNSActionResultHandler {
            override fun onActionResult(
                actionId: String,
                actionType: String,
                answer: String?,
                isReadyToContinue: Boolean
            ): SNSActionResult {
                Log.d(TAG, "onActionResult : $actionId, $actionType, $answer, $isReadyToContinue")
                val writableMap: WritableMap = Arguments.createMap()
                writableMap.putString("actionId", actionId)
                writableMap.putString("actionType", actionType)
                // answer may be null, and putString stores that as a JS null.
                writableMap.putString("answer", answer)
                promise.resolve(writableMap)
                // isReadyToContinue true gives Continue; false gives Cancel.
                return if (isReadyToContinue) SNSActionResult.Continue else SNSActionResult.Cancel
            }
        }
        // The device's default locale sets the SDK language, and the handlers must be attached
        // before build().
        val sdk = SNSMobileSDK.Builder(activity)
            .withAccessToken("", tokenHandler)
            .withLocale(Locale.getDefault())
            .withHandlers(onError, onStateChanged)
            .withActionResultHandler(onActionResult)
            .build()
        // launch() does not wait for the flow to finish; the Promise settles later from one of the
        // handlers.
        sdk.launch()
    }

    /**
     * Only token is passed back to the SDK; userId is not read anywhere in this object.
     */
    internal data class SumSubToken(
        val token: String,
        val userId: String,
    )

    /**
     * OkHttp's execute() blocks the calling thread until a response arrives or the request throws.
     */
    internal fun requestTokenSync(
        baseUrl: String,
        authorization: String,
        fromSource: String?,
        promise: Promise
    ): SumSubToken? {
        Log.d(TAG, "fetch token..." + baseUrl)
        try {
            // Each call builds a new client with default timeouts.
            val client = OkHttpClient.Builder()
                .build()
            val params = JSONObject()
            params.put("user_id", "")

            // from_source is added only when the caller passes a non-null value.
            fromSource?.let {
                params.put("from_source", it)
            }
            // A null media type sends the JSON body without a Content-Type header.
            val jsonBody: RequestBody = params.toString().toRequestBody(null)

            val req = "$baseUrl/currency/trade/kyc/get_sumsub_token".let {
                Request.Builder()
                    .url(it)
                    .header("Authorization", authorization)
                    .post(jsonBody)
                    .build()
            }
            val response = client.newCall(req).execute()
            // Only HTTP 200 is parsed. Any other status closes the response and returns null.
            if (response.code == 200) {
                var resp: String? = null
                // The body stream can be read only once, so it is read into a string here.
                response.body?.let { resp = it.string() }
                resp?.let { r ->
                    Log.d(TAG, "fetch result : $r")
                    GsonHelper.parse(r, AccessResponse::class.java)?.let {
                        // A code other than 10000 rejects the promise and returns null.
                        if (it.code != 10000) {
                            promise.reject(
                                IllegalStateException("fetch sumsub token failed : ${it.code}, ${it.msg}")
                            )
                            return null
                        }
                        // A reply with code 10000 and a non-null data returns the token. For
                        // example, {"code":10000,"data":null} falls through to the "empty body"
                        // rejection, as does a reply GsonHelper cannot parse.
                        it.data?.let { data -> return data }
                    }

                }
                promise.reject(IllegalStateException("empty body"))
            } else {
                response.close()
            }
        } catch (e: Exception) {
            // Network, I/O and parsing exceptions all reject the Promise, then the method returns
            // null.
            promise.reject(e)
        }
        return null
    }
}

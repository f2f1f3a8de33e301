// A stand-in for the KYC SDK (identity verification service), which can't be had here. launch() gets
// an access token (asking the token handler when none was given), runs one verification action
// (a selfie check whose answer is GREEN) and reports it to the action result handler; the state
// handler sees Initial -> Ready -> ActionCompleted -> Pending (Continue) or Closed (Cancel), and a
// missing token ends in Failed with onError. The user closing the flow, which here is the host
// activity finishing before the flow is ready, goes Ready -> Closed with no action.
package com.ixrevan.sns.core

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.ixrevan.sns.core.data.listener.SNSActionResultHandler
import com.ixrevan.sns.core.data.listener.TokenExpirationHandler
import com.ixrevan.sns.core.data.model.SNSException
import com.ixrevan.sns.core.data.model.SNSSDKState
import java.util.Locale

class SNSMobileSDK private constructor(private val builder: Builder) {

    private val main = Handler(Looper.getMainLooper())
    private var state = SNSSDKState.Initial

    private fun moveTo(newState: SNSSDKState) {
        val prev = state
        state = newState
        builder.onStateChanged?.invoke(newState, prev)
    }

    fun launch() {
        Thread {
            val token = builder.accessToken.ifEmpty { builder.tokenHandler?.onTokenExpired() }
            main.post {
                if (token.isNullOrEmpty()) {
                    moveTo(SNSSDKState.Failed)
                    builder.onError?.invoke(SNSException("no access token"))
                    return@post
                }
                moveTo(SNSSDKState.Ready)
                if (builder.activity.isFinishing) return@post moveTo(SNSSDKState.Closed)
                moveTo(SNSSDKState.ActionCompleted)
                val result = builder.actionResultHandler?.onActionResult(
                    "selfie-${token.hashCode().toUInt()}", "selfie", "GREEN", true
                ) ?: SNSActionResult.Continue
                moveTo(if (result == SNSActionResult.Continue) SNSSDKState.Pending else SNSSDKState.Closed)
            }
        }.start()
    }

    class Builder(val activity: Activity) {
        internal var accessToken = ""
        internal var tokenHandler: TokenExpirationHandler? = null
        internal var locale: Locale = Locale.getDefault()
        internal var onError: ((SNSException) -> Unit)? = null
        internal var onStateChanged: ((SNSSDKState, SNSSDKState) -> Unit)? = null
        internal var actionResultHandler: SNSActionResultHandler? = null

        fun withAccessToken(token: String, handler: TokenExpirationHandler) = apply {
            accessToken = token
            tokenHandler = handler
        }

        fun withLocale(locale: Locale) = apply { this.locale = locale }

        fun withHandlers(
            onError: ((SNSException) -> Unit)? = null,
            onStateChanged: ((SNSSDKState, SNSSDKState) -> Unit)? = null,
        ) = apply {
            this.onError = onError
            this.onStateChanged = onStateChanged
        }

        fun withActionResultHandler(handler: SNSActionResultHandler) = apply { actionResultHandler = handler }

        fun build() = SNSMobileSDK(this)
    }
}

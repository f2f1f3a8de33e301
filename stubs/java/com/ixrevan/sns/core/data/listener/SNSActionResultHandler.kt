// A stand-in for the KYC SDK's action result handler (identity verification service), which can't be had here.
package com.ixrevan.sns.core.data.listener

import com.ixrevan.sns.core.SNSActionResult

interface SNSActionResultHandler {
    fun onActionResult(actionId: String, actionType: String, answer: String?, isReadyToContinue: Boolean): SNSActionResult
}

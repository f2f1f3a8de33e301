// A stand-in for the KYC SDK's token handler (identity verification service), which can't be had here.
package com.ixrevan.sns.core.data.listener

interface TokenExpirationHandler {
    /** Asked for a fresh access token; null when none can be had. Called off the main thread. */
    fun onTokenExpired(): String?
}

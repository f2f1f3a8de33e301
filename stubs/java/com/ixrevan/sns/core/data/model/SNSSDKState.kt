// A stand-in for the KYC SDK's states (identity verification service), which can't be had here.
package com.ixrevan.sns.core.data.model

enum class SNSSDKState { Initial, Ready, ActionCompleted, Pending, Closed, Failed }

// A stand-in for the KYC SDK's action results (identity verification service), which can't be had here.
package com.ixrevan.sns.core

enum class SNSActionResult { Continue, Cancel }

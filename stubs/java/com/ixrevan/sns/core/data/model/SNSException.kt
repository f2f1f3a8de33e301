// A stand-in for the KYC SDK's error type (identity verification service), which can't be had here.
package com.ixrevan.sns.core.data.model

class SNSException(message: String) : Exception(message)

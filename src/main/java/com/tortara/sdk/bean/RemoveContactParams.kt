/*
 * Gson request body carrying one user id under target_user_id.
 */
package com.tortara.sdk.bean

import com.google.gson.annotations.SerializedName

data class RemoveContactParams(@SerializedName("target_user_id") val targetUserId: String) : JsonSerialize

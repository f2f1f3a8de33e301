/*
 * Holds one contact request as Gson maps it from snake_case JSON keys such as expired_at and
 * target_id onto camelCase properties, all declared non-null.
 */
package com.tortara.sdk.bean

import com.google.gson.annotations.SerializedName

/**
 * Color, proactive, role, source and status are numeric codes read as Long, while expiredAt and
 * requestAt stay unparsed strings.
 */
data class ContactRequest(
    @SerializedName("avatar")
        val avatar: String,
    @SerializedName("color")
        val color: Long,
    @SerializedName("expired_at")
        val expiredAt: String,
    @SerializedName("id")
        val id: String,
    @SerializedName("name")
        val name: String,
    @SerializedName("proactive")
        val proactive: Long,
    @SerializedName("request_at")
        val requestAt: String,
    @SerializedName("role")
        val role: Long,
    @SerializedName("source")
        val source: Long,
    @SerializedName("status")
        val status: Long,
    @SerializedName("target_id")
        val targetId: String
) : JsonSerialize

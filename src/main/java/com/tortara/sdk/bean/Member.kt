/*
 * Defines the Gson-mapped shape of a member record and its nested parts. Each property's
 * @SerializedName gives the JSON key it reads from and writes to, so Kotlin names can differ from
 * the snake_case wire names. Member holds an InviteCode, a list of Keys, a list of Tag and a
 * UserStatus, all filled by Gson from the same JSON object.
 */
package com.tortara.sdk.bean

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor. When
 * Gson uses it, keys absent from the JSON keep these defaults: inviteCode starts as an empty
 * InviteCode and keys as an empty list rather than null. The many flag-like fields are plain Int?
 * or String? values, and nothing here checks or limits their values.
 */
data class Member(
    @SerializedName("all_tags")
    var allTags: String? = null,
    @SerializedName("avatar")
    var avatar: String? = null,
    @SerializedName("birthday")
    var birthday: String? = null,
    @SerializedName("color")
    var color: Int? = null,
    @SerializedName("deposit_progress")
    var depositProgress: String? = null,
    @SerializedName("device_is_inactive")
    var deviceIsInactive: Int? = null,
    @SerializedName("device_need_verify")
    var deviceNeedVerify: Int? = null,
    @SerializedName("email")
    var email: String? = null,
    @SerializedName("first_name")
    var firstName: String? = null,
    @SerializedName("has_app_token")
    var hasAppToken: Int? = null,
    @SerializedName("has_fcm_token")
    var hasFcmToken: Int? = null,
    @SerializedName("him_preference")
    var himPreference: String? = null,
    @SerializedName("host_flag")
    var hostFlag: String? = null,
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("invite_code")
    var inviteCode: InviteCode? = InviteCode(),
    @SerializedName("key")
    var key: String? = null,
    @SerializedName("keys")
    var keys: ArrayList<Keys> = ArrayList(),
    @SerializedName("language")
    var language: String? = null,
    @SerializedName("last_active_at")
    var lastActiveAt: String? = null,
    @SerializedName("last_name")
    var lastName: String? = null,
    @SerializedName("logoff")
    var logoff: Int? = null,
    @SerializedName("me_preference")
    var mePreference: String? = null,
    @SerializedName("my_tags")
    var myTags: String? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("notification")
    var notification: Int? = null,
    @SerializedName("phone")
    var phone: String? = null,
    @SerializedName("private_settings")
    var privateSettings: String? = null,
    @SerializedName("public_user_id")
    var publicUserId: String? = null,
    @SerializedName("role")
    var role: Int? = null,
    @SerializedName("staff_id")
    var staffId: String? = null,
    @SerializedName("system_tags")
    var systemTags: String? = null,
    @SerializedName("tags")
    var tags: ArrayList<Tag>? = null,
    @SerializedName("typex_id")
    var typexId: String? = null,
    @SerializedName("uid")
    var uid: String? = null,
    @SerializedName("user_model_id")
    var userModelId: Int? = null,
    @SerializedName("user_status")
    var userStatus: UserStatus? = null,
    @SerializedName("user_type")
    var userType: Int? = null,
    @SerializedName("v_level")
    var vLevel: String? = null,
    @SerializedName("verify_device")
    var verifyDevice: String? = null,
    @SerializedName("verify_device_info")
    var verifyDeviceInfo: String? = null,
    @SerializedName("website")
    var website: String? = null,
    @SerializedName("whale")
    var whale: Int? = null
): JsonSerialize{
    // Holds the code string, two nullable Int counters and a user id, read from the nested
    // "invite_code" object.
    data class InviteCode(
        @SerializedName("all_num")
        var allNum: Int? = null,
        @SerializedName("code")
        var code: String? = null,
        @SerializedName("use_num")
        var useNum: Int? = null,
        @SerializedName("user_id")
        var userId: String? = null
    )

    // One entry of the "keys" array, pairing a device id with a public key string and a version
    // number, so a member can carry several keys.
    data class Keys(
        @SerializedName("device_id")
        var deviceId: String? = null,
        @SerializedName("pub_key")
        var pubKey: String? = null,
        @SerializedName("version")
        var version: Int? = null
    )

    // Both properties are non-null and have no defaults, so building a Tag in Kotlin needs both an
    // id and a name.
    data class Tag(
        @SerializedName("id")
        val id: String,
        @SerializedName("name")
        val name: String
    )

    // emoji has no @SerializedName, so Gson matches it to the JSON key "emoji" by field name
    // alone. timeOffset is a Long while endTime stays a String. No field has a default, so all
    // four must be given when a UserStatus is built in Kotlin.
    data class UserStatus(
        val emoji: Int,
        @SerializedName("end_time")
        val endTime: String,
        @SerializedName("text")
        val text: String,
        @SerializedName("time_offset")
        val timeOffset: Long
    )
}

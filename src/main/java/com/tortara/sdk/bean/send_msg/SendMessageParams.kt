/*
 * Common type for the send-message params classes, adding only JsonSerialize.
 */
package com.tortara.sdk.bean.send_msg

import com.tortara.sdk.bean.JsonSerialize

interface SendMessageParams : JsonSerialize

/*
 * Generic envelope for a JSON API reply, mapped by Gson through the serialized names; data carries
 * the typed payload, and only additionalCode is declared nullable.
 */
package com.renrerel.pl_card.model

import com.google.gson.annotations.SerializedName

data class APIResult<T>(
    @SerializedName("timestamp")
    val timestamp: String,
    @SerializedName("uniqueCode")
    val uniqueCode: String,
    @SerializedName("code")
    val code: String,
    @SerializedName("additionalCode")
    val additionalCode: String?,
    @SerializedName("message")
    val message: String,
    @SerializedName("path")
    val path: String,
    @SerializedName("data")
    val data: T
)

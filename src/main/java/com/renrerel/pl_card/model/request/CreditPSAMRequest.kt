/*
 * Gson model of four non-null strings, each serialized under a JSON key spelled exactly as the
 * property.
 */
package com.renrerel.pl_card.model.request

import com.google.gson.annotations.SerializedName

data class CreditPSAMRequest(
    @SerializedName("ID_PSAM")
    val ID_PSAM: String,
    @SerializedName("ID_EP")
    val ID_EP: String,
    @SerializedName("NT_EP")
    val NT_EP: String,
    @SerializedName("SIGN3")
    val SIGN3: String
)

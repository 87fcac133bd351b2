/*
 * Gson serializes these three fields under their own names; only ID_LSAM may be null.
 */
package com.renrerel.pl_card.model.request

import com.google.gson.annotations.SerializedName

data class TerminateLSAMRequest(
    @SerializedName("ID_EP") val ID_EP: String,
    @SerializedName("ID_LSAM") val ID_LSAM: String?,
    @SerializedName("NT_EP") val NT_EP: String
)

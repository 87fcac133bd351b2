/*
 * Gson model whose five non-null string properties serialize under JSON keys equal to their names,
 * so every one must be supplied.
 */
package com.renrerel.pl_card.model.request

import com.google.gson.annotations.SerializedName

data class ConfirmLSAMRequest(
    @SerializedName("SIGN3")
    val SIGN3: String,
    @SerializedName("NT_EP")
    val NT_EP: String,
    @SerializedName("ID_EP")
    val ID_EP: String,
    @SerializedName("ID_LSAM")
    val ID_LSAM: String,
    @SerializedName("date")
    val date: String
)

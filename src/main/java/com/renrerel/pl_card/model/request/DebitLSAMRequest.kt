/*
 * Gson model of nine non-null strings serialized under JSON keys matching their names. It shares
 * ALG_EP, VK_EP, BAL_EP, ID_CENTER, ID_EP, NT_EP and SIGN1 with InitializePSAMRequest, adding R_EP
 * and M_LDA.
 */
package com.renrerel.pl_card.model.request

import com.google.gson.annotations.SerializedName

data class DebitLSAMRequest(
    @SerializedName("ALG_EP")
    val ALG_EP: String,
    @SerializedName("VK_EP")
    val VK_EP: String,
    @SerializedName("BAL_EP")
    val BAL_EP: String,
    @SerializedName("ID_CENTER")
    val ID_CENTER: String,
    @SerializedName("ID_EP")
    val ID_EP: String,
    @SerializedName("NT_EP")
    val NT_EP: String,
    @SerializedName("R_EP")
    val R_EP: String,
    @SerializedName("SIGN1")
    val SIGN1: String,
    @SerializedName("M_LDA")
    val M_LDA: String
)

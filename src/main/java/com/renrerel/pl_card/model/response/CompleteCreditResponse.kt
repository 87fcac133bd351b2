/*
 * Holds two string values that Gson reads from JSON keys BAL_EP and SIGN3.
 */
package com.renrerel.pl_card.model.response

import com.google.gson.annotations.SerializedName

data class CompleteCreditResponse(
    @SerializedName("BAL_EP")
    val BAL_EP: String,
    @SerializedName("SIGN3")
    val SIGN3: String
)

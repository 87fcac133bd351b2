/*
 * Holds seven string fields that Gson can read from JSON by their SerializedName keys, or that the
 * companion parser cuts from one 46-character fixed-width string.
 */
package com.renrerel.pl_card.model.response

import com.google.gson.annotations.SerializedName

data class InitializeCardResponse(
    @SerializedName("ALG_EP")
    val ALG_EP: String,
    @SerializedName("BAL_EP")
    val BAL_EP: String,
    @SerializedName("ID_CENTER")
    val ID_CENTER: String,
    @SerializedName("ID_EP")
    val ID_EP: String,
    @SerializedName("NT_EP")
    val NT_EP: String,
    @SerializedName("SIGN1")
    val SIGN1: String,
    @SerializedName("VK_EP")
    val VK_EP: String
) {
    companion object InitializeCardResponseParser {
        // Splits a fixed-width response string into its fields; VK_EP sits right after ALG_EP.
        fun parse(res: String): InitializeCardResponse {
            // Arguments follow constructor order, not string order, so the slice at 2..4 is passed
            // last as VK_EP; input shorter than 46 characters makes substring throw.
            return InitializeCardResponse(
                res.substring(0, 2),
                res.substring(4, 12),
                res.substring(12, 14),
                res.substring(14, 30),
                res.substring(30, 38),
                res.substring(38, 46),
                res.substring(2, 4)
            )
        }
    }
}

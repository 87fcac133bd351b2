/*
 * Holds eight string fields that the companion parser cuts in declaration order from one
 * fixed-width string, with R_EP taking 16 characters between NT_EP and SIGN1.
 */
package com.renrerel.pl_card.model.response

data class InitializeEpResponse(
    val ALG_EP: String,
    val VK_EP: String,
    val BAL_EP: String,
    val ID_CENTER: String,
    val ID_EP: String,
    val NT_EP: String,
    val R_EP: String,
    val SIGN1: String
) {
    companion object InitializeEpResponseParser {
        // Splits a fixed-width response string into its fields.
        fun parse(res: String): InitializeEpResponse {
            // Input needs at least 62 characters or substring throws; characters past offset 62
            // are ignored.
            return InitializeEpResponse(
                res.substring(0, 2),
                res.substring(2, 4),
                res.substring(4, 12),
                res.substring(12, 14),
                res.substring(14, 30),
                res.substring(30, 38),
                res.substring(38, 54),
                res.substring(54, 62)
            )
        }
    }
}

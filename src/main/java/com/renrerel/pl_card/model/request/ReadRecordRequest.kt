/*
 * Carries eight string fields that the companion parser cuts from one fixed-width string by
 * character offset.
 */
package com.renrerel.pl_card.model.request

data class ReadRecordRequest(
    val TRT: String,
    val LEN: String,
    val BAL_EP: String,
    val NT_EP: String,
    val M: String,
    val ID_SAM_CENTER: String,
    val ID_SAM: String,
    val NT_SAM: String
) {
    companion object ReadRecordRequestParser {
        // Splits a fixed-width response string into its fields.
        fun parse(res: String): ReadRecordRequest {
            // Input must hold at least 54 characters or substring throws; anything past offset 54
            // is ignored.
            return ReadRecordRequest(
                res.substring(0, 2),
                res.substring(2, 4),
                res.substring(4, 12),
                res.substring(12, 20),
                res.substring(20, 28),
                res.substring(28, 30),
                res.substring(30, 46),
                res.substring(46, 54)
            )
        }
    }
}

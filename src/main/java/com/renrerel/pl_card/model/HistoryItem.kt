package com.renrerel.pl_card.model

import androidx.annotation.Keep
import com.renrerel.pl_card.model.request.ReadRecordRequest
import com.renrerel.pl_card.util.HexCodec

@Keep
data class HistoryItem(
    val type: String,
    val amt: String,
    var transactionAmt: String
) {
    companion object {
        fun fromResponse(item: ReadRecordRequest): HistoryItem {
            // Maps a read record: trt becomes type, and the balance (balEp) and the amount (m),
            // both hexadecimal, are decoded into amt and transactionAmt.
            return HistoryItem(
                type = item.TRT,
                amt = HexCodec.decode(item.BAL_EP),
                transactionAmt = HexCodec.decode(item.M),
            )
        }
    }
}

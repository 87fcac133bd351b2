package com.renrerel.pl_card.model

import androidx.annotation.Keep
import com.renrerel.pl_card.model.request.ReadRecordRequest
import com.renrerel.pl_card.support.ResponseCodeMapper
import com.renrerel.pl_card.util.HexCodec

@Keep
data class HistoryItem(
    val type: String,
    val amt: String,
    var transactionAmt: String
) {
    companion object {
        fun fromResponse(item: ReadRecordRequest): HistoryItem {
            // Maps a read record: the described balEp code becomes type, and trt and mode are
            // hex-encoded into amt and transactionAmt.
            return HistoryItem(
                type = ResponseCodeMapper.describeCode(item.BAL_EP),
                amt = HexCodec.encode(item.TRT),
                transactionAmt = HexCodec.encode(item.M),
            )
        }
    }
}

package com.renrerel.pl_card.model.vo

import androidx.annotation.Keep

/**
 * @ Description: 卡片退款情形訊息物件
 */
@Keep
data class RefundResult(
        val beforeBalance: String,
        val currentBalance: String,
        val refundAmt:String,
        var isNotMissingRefundStatus: Boolean
)

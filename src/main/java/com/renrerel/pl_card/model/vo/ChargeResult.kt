package com.renrerel.pl_card.model.vo

import androidx.annotation.Keep

/**
 * @ Description: 卡片充值情形訊息物件
 */
@Keep
data class ChargeResult(
        val beforeBalance: String,
        val currentBalance: String,
        val chargingAmt: String,
        var isNotMissingChargeStatus: Boolean
)

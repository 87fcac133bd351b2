package com.renrerel.pl_card.model.vo

import androidx.annotation.Keep
import com.renrerel.pl_card.enums.CardTypeEnum

/**
 * @ Description: 卡片訊息物件
 */
@Keep
data class CardInfo(
        val cardNumber: String,
        val cardType: CardTypeEnum,
        val balance: String
)

package com.renrerel.pl_card.enums

import androidx.annotation.Keep

/**
 * 카드 소지자 유형 (the EP file's holder type byte, as two hex digits).
 */
@Keep
enum class CardTypeEnum(val code: String) {
    ADULT("01"),
    CHILD("02"),
    YOUTH("03"),
    UNKNOWN("");

    companion object {
        /**
         * A code that matches no holder type gives UNKNOWN.
         */
        fun fromCode(code: String): CardTypeEnum =
            values().firstOrNull { it.code == code } ?: UNKNOWN
    }
}

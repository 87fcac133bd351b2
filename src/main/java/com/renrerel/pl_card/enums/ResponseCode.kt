package com.renrerel.pl_card.enums

/**
 * 처리 결과 코드. CODE is the code the remote service answers with; MSG is the text shown for it
 * and may be replaced by the code that reports it.
 */
enum class ResponseCode(val CODE: String, var MSG: String) {
    OK("0000", "성공"),
    VALIDATION_ERROR("1000", "유효성 검사 오류"),
    ERROR_TAG_LOST("2001", "통신 중 카드가 분리되었습니다."),
    ERROR_NOT_SUPPORT_CARD("2002", "지원하지 않은 카드입니다."),
    ERROR_UNRECOGNIZED_CARD("2003", "카드가 인식되지 않습니다."),
    FATAL_SERVER_RESPONSE("3000", "서버와 통신이 실패했습니다."),
    UNKNOWN_ERROR("9999", "알 수 없는 에러");

    companion object {
        /**
         * The constant whose CODE equals code; a code the library does not know is a fatal server
         * response.
         */
        fun fromCode(code: String?): ResponseCode =
            values().firstOrNull { it.CODE == code } ?: FATAL_SERVER_RESPONSE
    }
}

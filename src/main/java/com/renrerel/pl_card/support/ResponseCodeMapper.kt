package com.renrerel.pl_card.support

/**
 * Describes a card status word (SW1SW2, four hex digits) as ISO/IEC 7816-4 defines the common ones.
 */
object ResponseCodeMapper {
    fun describeCode(code: String): String {
        return when (code) {
            "9000" -> "정상 처리"
            "6700" -> "길이 오류"
            "6982" -> "보안 조건 불만족"
            "6985" -> "사용 조건 불만족"
            "6A82" -> "파일 없음"
            "6A83" -> "레코드 없음"
            "6D00" -> "지원하지 않는 명령"
            "6E00" -> "지원하지 않는 클래스"
            else -> "알 수 없는 응답코드[$code]"
        }
    }
}

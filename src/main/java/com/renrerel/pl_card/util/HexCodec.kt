package com.renrerel.pl_card.util

/**
 * Card values are hexadecimal numbers: decode turns one into decimal text ("0000C350" -> "50000"),
 * encode turns decimal text back into upper-case hexadecimal ("50000" -> "C350").
 */
object HexCodec {
    fun decode(hex: String): String {
        return java.lang.Long.parseLong(hex, 16).toString()
    }

    fun encode(decimal: String): String {
        return java.lang.Long.toHexString(decimal.toLong()).uppercase()
    }
}

package com.renrerel.pl_card.util

/**
 * Amounts go to the card as upper-case hexadecimal, unpadded (10000 -> "2710").
 */
object WrappedContext {
    fun encode(amount: Int): String {
        return Integer.toHexString(amount).uppercase()
    }
}

package com.renrerel.pl_card.exception

import com.renrerel.pl_card.enums.ResponseCode

/**
 * The card answered a command with an error status word (SW1SW2 as four hex digits, e.g. "6A83").
 * responseCode is the same value as code.
 */
class CardErrorException(
    message: String,
    val code: ResponseCode,
    val statusWord: String
) : Exception(message) {
    val responseCode: ResponseCode
        get() = code
}

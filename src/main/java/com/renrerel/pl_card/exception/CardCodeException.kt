package com.renrerel.pl_card.exception

import com.renrerel.pl_card.enums.ResponseCode

/**
 * A card operation failed with a response code. responseCode is the same value as code.
 */
class CardCodeException(
    message: String,
    val code: ResponseCode,
    cause: Throwable? = null
) : Exception(message, cause) {
    val responseCode: ResponseCode
        get() = code
}

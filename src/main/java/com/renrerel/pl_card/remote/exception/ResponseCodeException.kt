package com.renrerel.pl_card.remote.exception

import com.renrerel.pl_card.enums.ResponseCode

/**
 * The remote service answered with a response code other than OK.
 */
open class ResponseCodeException(
    message: String?,
    val code: ResponseCode
) : Exception(message)

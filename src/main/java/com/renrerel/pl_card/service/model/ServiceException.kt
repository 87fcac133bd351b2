package com.renrerel.pl_card.service.model

import com.renrerel.pl_card.enums.ResponseCode
import com.renrerel.pl_card.remote.exception.ResponseCodeException

/**
 * A remote service call failed: the service's response code (or FATAL_SERVER_RESPONSE when no
 * answer came), its additional code and message. responseCode is the same value as code.
 */
class ServiceException(
    code: ResponseCode,
    val additionalCode: String?,
    message: String?
) : ResponseCodeException(message, code) {
    val responseCode: ResponseCode
        get() = code
}

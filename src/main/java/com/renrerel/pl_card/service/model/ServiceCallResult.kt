package com.renrerel.pl_card.service.model

import com.renrerel.pl_card.enums.ResponseCode

/**
 * The outcome of one remote service call: the converted data when the service answered OK,
 * otherwise the error (a ServiceException), with the service's code, additional code and message.
 */
class ServiceCallResult<T>(
    val result: T?,
    val error: Exception?,
    val responseCode: ResponseCode,
    val additionalCode: String?,
    val message: String?
) {
    override fun toString(): String {
        return "ServiceCallResult(result=$result, error=$error, responseCode=$responseCode, additionalCode=$additionalCode, message=$message)"
    }
}

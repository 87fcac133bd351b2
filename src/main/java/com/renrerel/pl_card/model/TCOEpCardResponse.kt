/*
 * Typed result wrapper: result flags success, data may be null, and code defaults to UNKNOWN_ERROR
 * when not passed.
 */
package com.renrerel.pl_card.model

import androidx.annotation.Keep
import com.renrerel.pl_card.enums.ResponseCode

@Keep
data class TCOEpCardResponse<T>(
    val result: Boolean,
    val data: T?,
    val message: String,
    val code: ResponseCode? = ResponseCode.UNKNOWN_ERROR,
    val additionalCode: String? = null
)

package com.renrerel.pl_card.service.api.lsam

import com.google.gson.JsonElement
import com.renrerel.pl_card.model.APIResult
import com.renrerel.pl_card.model.ResponseWithDate
import com.renrerel.pl_card.model.request.DebitLSAMRequest
import com.renrerel.pl_card.model.response.DebitLSAMResponse
import com.renrerel.pl_card.service.model.ServiceCaller

/**
 * [debit LSAM] 충전 금액을 LSAM에서 차감하고 카드에 줄 서명(SIGN2)을 받는다. The answer's timestamp is
 * the date the card's complete-credit command carries.
 */
class DebitLsamClient(request: DebitLSAMRequest, tradeUid: String) :
    ServiceCaller<ResponseWithDate<DebitLSAMResponse>>("pl-card/lsam/debit", request, tradeUid) {

    override fun convert(apiResult: APIResult<JsonElement?>): ResponseWithDate<DebitLSAMResponse> {
        return ResponseWithDate(dataOf(apiResult, DebitLSAMResponse::class.java), apiResult.timestamp)
    }
}

/*
 * Posts an InitializePSAMRequest to pl-card/psam/initialize through ServiceCaller; the answer's
 * data becomes an InitializePSAMResponse paired with the answer's timestamp.
 */
package com.renrerel.pl_card.service.api.psam

import com.google.gson.JsonElement
import com.renrerel.pl_card.model.APIResult
import com.renrerel.pl_card.model.ResponseWithDate
import com.renrerel.pl_card.model.request.InitializePSAMRequest
import com.renrerel.pl_card.model.response.InitializePSAMResponse
import com.renrerel.pl_card.service.model.ServiceCaller

/**
 * [initialize PSAM] 환불 금액에 대한 PSAM 서명(SIGN2)을 받는다.
 */
class InitializePsamClient(request: InitializePSAMRequest, tradeUid: String) :
    ServiceCaller<ResponseWithDate<InitializePSAMResponse>>("pl-card/psam/initialize", request, tradeUid) {

    /**
     * Runs only for an OK answer.
     */
    override fun convert(apiResult: APIResult<JsonElement?>): ResponseWithDate<InitializePSAMResponse> {
        // Gson parses the data element, and the timestamp passes through unchanged.
        return ResponseWithDate(dataOf(apiResult, InitializePSAMResponse::class.java), apiResult.timestamp)
    }
}

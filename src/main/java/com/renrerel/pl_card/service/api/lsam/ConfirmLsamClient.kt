/*
 * Posts a ConfirmLSAMRequest to pl-card/lsam/confirm through ServiceCaller, under the given trade
 * id.
 */
package com.renrerel.pl_card.service.api.lsam

import com.google.gson.JsonElement
import com.renrerel.pl_card.model.APIResult
import com.renrerel.pl_card.model.request.ConfirmLSAMRequest
import com.renrerel.pl_card.service.model.ServiceCaller

/**
 * [confirm LSAM] 카드 충전 완료(SIGN3)를 LSAM에 알린다.
 */
class ConfirmLsamClient(request: ConfirmLSAMRequest, tradeUid: String) :
    ServiceCaller<Unit>("pl-card/lsam/confirm", request, tradeUid) {

    /**
     * Runs only on an OK answer, and its data is dropped.
     */
    override fun convert(apiResult: APIResult<JsonElement?>) = Unit
}

/*
 * Posts a CreditPSAMRequest to pl-card/psam/credit through ServiceCaller, under the given trade
 * id.
 */
package com.renrerel.pl_card.service.api.psam

import com.google.gson.JsonElement
import com.renrerel.pl_card.model.APIResult
import com.renrerel.pl_card.model.request.CreditPSAMRequest
import com.renrerel.pl_card.service.model.ServiceCaller

/**
 * [credit PSAM] 카드 환불 완료(SIGN3)를 PSAM에 알린다.
 */
class CreditPsamClient(request: CreditPSAMRequest, tradeUid: String) :
    ServiceCaller<Unit>("pl-card/psam/credit", request, tradeUid) {

    /**
     * Runs only for an OK code, so success alone is the result and no data is kept.
     */
    override fun convert(apiResult: APIResult<JsonElement?>) = Unit
}

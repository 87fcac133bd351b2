/*
 * Posts a TerminateLSAMRequest to pl-card/lsam/terminate through ServiceCaller, under the given
 * trade id.
 */
package com.renrerel.pl_card.service.api.lsam

import com.google.gson.JsonElement
import com.renrerel.pl_card.model.APIResult
import com.renrerel.pl_card.model.request.TerminateLSAMRequest
import com.renrerel.pl_card.service.model.ServiceCaller

/**
 * [terminate LSAM] 실패한 충전 거래를 LSAM에서 종료한다.
 */
class TerminateLsamClient(request: TerminateLSAMRequest, tradeUid: String) :
    ServiceCaller<Unit>("pl-card/lsam/terminate", request, tradeUid) {

    /**
     * Runs only on an OK answer, and any data it carries is ignored.
     */
    override fun convert(apiResult: APIResult<JsonElement?>) = Unit
}

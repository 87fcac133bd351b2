package com.renrerel.pl_card.model.factory

import com.renrerel.pl_card.model.request.ConfirmLSAMRequest
import com.renrerel.pl_card.model.request.DebitLSAMRequest
import com.renrerel.pl_card.model.response.CompleteCreditResponse
import com.renrerel.pl_card.model.response.DebitLSAMResponse
import com.renrerel.pl_card.model.response.InitializeEpResponse

object EpRequestBuilder {
    /**
     * Combines three earlier responses: sign3 from the complete-credit step, idEp and ntEp from EP
     * initialization, and idLsam from the debit step. date becomes logDate unformatted.
     */
    fun buildCompleteRequest(
        initEpRes: InitializeEpResponse,
        debitLSAMRes: DebitLSAMResponse,
        completeCreditRes: CompleteCreditResponse,
        date: String
    ): ConfirmLSAMRequest {
        return ConfirmLSAMRequest(
            sign3 = completeCreditRes.sign3,
            ntEp = initEpRes.ntEp,
            idEp = initEpRes.idEp,
            idLsam = debitLSAMRes.idLsam,
            logDate = date
        )
    }

    /**
     * Forwards the EP initialization fields unchanged. Only M_LDA comes from the caller, as mLda.
     */
    fun buildLdaRequest(
        initEpRes: InitializeEpResponse,
        M_LDA: String
    ): DebitLSAMRequest {
        return DebitLSAMRequest(
            algEp = initEpRes.algEp,
            vkEp = initEpRes.vkEp,
            balEp = initEpRes.balEp,
            idCenter = initEpRes.idCenter,
            idEp = initEpRes.idEp,
            ntEp = initEpRes.ntEp,
            rEp = initEpRes.rEp,
            sign1 = initEpRes.sign1,
            mLda = M_LDA
        )
    }
}

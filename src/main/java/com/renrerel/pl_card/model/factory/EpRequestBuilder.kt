package com.renrerel.pl_card.model.factory

import com.renrerel.pl_card.model.request.ConfirmLSAMRequest
import com.renrerel.pl_card.model.request.DebitLSAMRequest
import com.renrerel.pl_card.model.response.CompleteCreditResponse
import com.renrerel.pl_card.model.response.DebitLSAMResponse
import com.renrerel.pl_card.model.response.InitializeEpResponse

object EpRequestBuilder {
    /**
     * Combines three earlier responses: sign3 from the complete-credit step, idEp and ntEp from EP
     * initialization, and idLsam from the debit step. date is passed on unformatted.
     */
    fun buildCompleteRequest(
        initEpRes: InitializeEpResponse,
        debitLSAMRes: DebitLSAMResponse,
        completeCreditRes: CompleteCreditResponse,
        date: String
    ): ConfirmLSAMRequest {
        return ConfirmLSAMRequest(
            SIGN3 = completeCreditRes.SIGN3,
            NT_EP = initEpRes.NT_EP,
            ID_EP = initEpRes.ID_EP,
            ID_LSAM = debitLSAMRes.ID_LSAM,
            date = date
        )
    }

    /**
     * Forwards the EP initialization fields unchanged. Only M_LDA comes from the caller.
     */
    fun buildLdaRequest(
        initEpRes: InitializeEpResponse,
        M_LDA: String
    ): DebitLSAMRequest {
        return DebitLSAMRequest(
            ALG_EP = initEpRes.ALG_EP,
            VK_EP = initEpRes.VK_EP,
            BAL_EP = initEpRes.BAL_EP,
            ID_CENTER = initEpRes.ID_CENTER,
            ID_EP = initEpRes.ID_EP,
            NT_EP = initEpRes.NT_EP,
            R_EP = initEpRes.R_EP,
            SIGN1 = initEpRes.SIGN1,
            M_LDA = M_LDA
        )
    }
}

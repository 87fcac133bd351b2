package com.renrerel.pl_card.model.factory

import com.renrerel.pl_card.model.request.CreditPSAMRequest
import com.renrerel.pl_card.model.request.InitializePSAMRequest
import com.renrerel.pl_card.model.response.InitializeCardResponse
import com.renrerel.pl_card.model.response.InitializePSAMResponse

object PsamRequestBuilder {
    /**
     * idEp and ntEp come from the card initialization response, not the PSAM one. Only idPsam is
     * read from initPSAMRes, and SIGN3 is passed through as given.
     */
    fun buildSignRequest(
        initPSAMRes: InitializePSAMResponse,
        initCardRes: InitializeCardResponse,
        SIGN3: String
    ): CreditPSAMRequest {
        return CreditPSAMRequest(
            idPsam = initPSAMRes.idPsam,
            idEp = initCardRes.idEp,
            ntEp = initCardRes.ntEp,
            sign3 = SIGN3
        )
    }

    /**
     * Copies the card initialization fields as they stand and adds M_PDA as mPda.
     */
    fun buildPdaRequest(
        res: InitializeCardResponse,
        M_PDA: String
    ): InitializePSAMRequest {
        return InitializePSAMRequest(
            algEp = res.algEp,
            vkEp = res.vkEp,
            balEp = res.balEp,
            idCenter = res.idCenter,
            idEp = res.idEp,
            mPda = M_PDA,
            ntEp = res.ntEp,
            sign1 = res.sign1
        )
    }
}

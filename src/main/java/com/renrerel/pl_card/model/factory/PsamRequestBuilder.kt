/*
 * Builds PSAM request objects by copying fields from earlier card and PSAM initialization
 * responses, adding one value that the caller supplies to each request. buildPdaRequest needs only
 * the card response, while buildSignRequest also needs the PSAM response.
 */
package com.renrerel.pl_card.model.factory

import com.renrerel.pl_card.model.request.CreditPSAMRequest
import com.renrerel.pl_card.model.request.InitializePSAMRequest
import com.renrerel.pl_card.model.response.InitializeCardResponse
import com.renrerel.pl_card.model.response.InitializePSAMResponse

object PsamRequestBuilder {
    /**
     * Draws on two sources: ID_PSAM comes from the PSAM initialization response, while ID_EP and
     * NT_EP come from the card initialization response. SIGN3 is passed through as given.
     */
    fun buildSignRequest(
        initPSAMRes: InitializePSAMResponse,
        initCardRes: InitializeCardResponse,
        SIGN3: String
    ): CreditPSAMRequest {
        return CreditPSAMRequest(
            ID_PSAM = initPSAMRes.ID_PSAM,
            ID_EP = initCardRes.ID_EP,
            NT_EP = initCardRes.NT_EP,
            SIGN3 = SIGN3
        )
    }

    /**
     * Copies the card initialization fields as they stand and adds M_PDA.
     */
    fun buildPdaRequest(
        res: InitializeCardResponse,
        M_PDA: String
    ): InitializePSAMRequest {
        return InitializePSAMRequest(
            ALG_EP = res.ALG_EP,
            VK_EP = res.VK_EP,
            BAL_EP = res.BAL_EP,
            ID_CENTER = res.ID_CENTER,
            ID_EP = res.ID_EP,
            M_PDA = M_PDA,
            NT_EP = res.NT_EP,
            SIGN1 = res.SIGN1
        )
    }
}

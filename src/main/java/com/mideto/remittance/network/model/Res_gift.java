package com.mideto.remittance.network.model;

import com.mideto.remittance.utils.HUtils;

public class Res_gift {
    private String resultCode;
    private String resultMessage;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    // Same query as the failure callback GiftActivity builds, here with the reply's own result.
    public String makeURL(String callbackUrl, String paymentMerchantTransactionId) {
        return callbackUrl + "?resultCode=" + resultCode + "&resultMessage=" + HUtils.urlEncode(resultMessage)
                + "&paymentMerchantTransactionId=" + paymentMerchantTransactionId;
    }
}

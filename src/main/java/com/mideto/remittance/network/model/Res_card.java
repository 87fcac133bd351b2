package com.mideto.remittance.network.model;

import com.mideto.remittance.utils.HUtils;
import java.io.Serializable;

public class Res_card implements Serializable {
    private String resultCode;
    private String resultMessage;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    // The callback page of the card web flow gets the upload result as query parameters.
    public String makeURL(String callbackUrl) {
        return callbackUrl + "?resultCode=" + resultCode + "&resultMessage=" + HUtils.urlEncode(resultMessage);
    }
}

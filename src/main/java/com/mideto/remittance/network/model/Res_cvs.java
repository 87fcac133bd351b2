/*
 * Holds a cvs result: the result code and message, amount, currency, fee and fee currency. setData
 * fills these from a push message, and callers read them through getters. Unlike Res_atm it does
 * not extend Res, so it keeps its own result code and message fields.
 */
package com.mideto.remittance.network.model;

import com.google.firebase.messaging.RemoteMessage;
import java.io.Serializable;
import java.util.Map;

public class Res_cvs implements Serializable {
    private String resultCode;
    private String resultMessage;
    private String amount;
    private String currency;
    private String feeAmount;
    private String feeCurrency;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getFeeAmount() {
        return feeAmount;
    }

    public String getFeeCurrency() {
        return feeCurrency;
    }

    // Fills the fields from the data payload of a push message.
    public void setData(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // Each key is read on its own, and a key missing from the payload overwrites its field
        // with null.
        resultCode = data.get("resultCode");
        resultMessage = data.get("resultMessage");
        amount = data.get("amount");
        currency = data.get("currency");
        feeAmount = data.get("feeAmount");
        feeCurrency = data.get("feeCurrency");
    }
}

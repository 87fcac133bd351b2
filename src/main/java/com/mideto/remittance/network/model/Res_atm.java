/*
 * Holds an ATM withdrawal result: the amount, currency and fee, on top of the result code and
 * message that the Res superclass keeps. setData fills all five from a push message.
 */
package com.mideto.remittance.network.model;

import com.google.firebase.messaging.RemoteMessage;
import java.util.Map;

public class Res_atm extends Res {
    private String withdrawalAmount;
    private String withdrawalCurrency;
    private String withdrawalFee;

    public String getWithdrawalAmount() {
        return withdrawalAmount;
    }

    public String getWithdrawalCurrency() {
        return withdrawalCurrency;
    }

    public String getWithdrawalFee() {
        return withdrawalFee;
    }

    // Fills the fields from the data payload of a push message.
    public void setData(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // The result code and message go through the superclass setters. Any key missing from the
        // payload sets its field to null.
        setResultCode(data.get("resultCode"));
        setResultMessage(data.get("resultMessage"));
        withdrawalAmount = data.get("withdrawalAmount");
        withdrawalCurrency = data.get("withdrawalCurrency");
        withdrawalFee = data.get("withdrawalFee");
    }
}

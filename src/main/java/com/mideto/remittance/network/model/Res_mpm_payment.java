/*
 * Holds a payment result with QR, store and transaction details. setData copies part of it from a
 * push message's data map, and the result code and message also have setters so callers can
 * overwrite them.
 */
package com.mideto.remittance.network.model;

import com.google.firebase.messaging.RemoteMessage;
import java.io.Serializable;
import java.util.Map;

public class Res_mpm_payment implements Serializable {
    private String resultCode;
    private String resultMessage;
    private String type;
    private String qrType;
    private String qrCode;
    private String memberStoreId;
    private String name;
    private String address;
    /**
     * The amount stays a string as received, with its currency held separately in trxCurrency.
     */
    private String trxAmount;
    private String trxCurrency;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public String getType() {
        return type;
    }

    public String getQrType() {
        return qrType;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getMemberStoreId() {
        return memberStoreId;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getTrxAmount() {
        return trxAmount;
    }

    public String getTrxCurrency() {
        return trxCurrency;
    }

    // Fills the fields from the data payload of a push message.
    public void setData(RemoteMessage remoteMessage) {
        // Only six fields are read, so qrType, qrCode, memberStoreId and address keep their
        // earlier values. Map.get returns null for an absent key, so a missing key overwrites its
        // field with null. remoteMessage must not be null.
        Map<String, String> data = remoteMessage.getData();
        type = data.get("type");
        resultCode = data.get("resultCode");
        resultMessage = data.get("resultMessage");
        name = data.get("name");
        trxAmount = data.get("trxAmount");
        trxCurrency = data.get("trxCurrency");
    }
}

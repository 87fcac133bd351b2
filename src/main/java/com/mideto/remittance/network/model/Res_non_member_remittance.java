/*
 * Holds a non-member remittance reply: a result code and message, an order sequence, and the
 * amount with its currency. All values are strings, read-only through getters, and the class
 * implements Serializable.
 */
package com.mideto.remittance.network.model;

import java.io.Serializable;

public class Res_non_member_remittance implements Serializable {
    private String resultCode;
    private String resultMessage;
    private String remittanceOrderSeq;
    private String amount;
    private String currency;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public String getRemittanceOrderSeq() {
        return remittanceOrderSeq;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }
}

/*
 * Carries a receiving account number, a bank code and an amount, fixed at construction, plus a
 * bank name that can be set later; the class is Serializable.
 */
package com.mideto.remittance.network.model;

import java.io.Serializable;

public class Req_account_check implements Serializable {
    private String receiveAccountNumber;
    private String receiveBankCode;
    private String bankName;

    /**
     * The amount is set only by the constructor and has no getter, unlike the account number and
     * bank code.
     */
    private String amount;

    public Req_account_check(String receiveAccountNumber, String receiveBankCode, String amount) {
        this.receiveAccountNumber = receiveAccountNumber;
        this.receiveBankCode = receiveBankCode;
        this.amount = amount;
    }

    public String getReceiveAccountNumber() {
        return receiveAccountNumber;
    }

    public String getReceiveBankCode() {
        return receiveBankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}

/*
 * Holds the outcome of an account-number query: a result code and message, the amount, the
 * receiving bank in Korean and English, its account number, and completion and registration times.
 * Every value is a string, including the amount and both times, so callers parse them as needed.
 */
package com.mideto.remittance.network.model;

import java.io.Serializable;

public class Res_account_number implements Serializable {
    private String resultCode;
    private String resultMessage;
    private String amount;
    private String receiveBankNameKor;
    private String receiveBankNameEng;
    private String receiveAccountNumber;
    private String completeDatetime;
    private String regDate;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public String getAmount() {
        return amount;
    }

    public String getReceiveBankNameKor() {
        return receiveBankNameKor;
    }

    public String getReceiveBankNameEng() {
        return receiveBankNameEng;
    }

    public String getReceiveAccountNumber() {
        return receiveAccountNumber;
    }

    public String getCompleteDatetime() {
        return completeDatetime;
    }

    public String getRegDate() {
        return regDate;
    }
}

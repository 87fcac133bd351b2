/*
 * Describes one bank account: a kfbCode string, the bank name in Korean and English, the holder
 * name and the account number. All are strings exposed through getters only.
 */
package com.mideto.remittance.network.model;

public class Res_payup_account {
    private String kfbCode;
    private String bankNameKor;
    private String bankNameEng;
    private String accountHolderName;
    private String accountNumber;

    public String getKfbCode() {
        return kfbCode;
    }

    public String getBankNameKor() {
        return bankNameKor;
    }

    public String getBankNameEng() {
        return bankNameEng;
    }

    public String getAccountHolderName() {
        return accountHolderName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }
}

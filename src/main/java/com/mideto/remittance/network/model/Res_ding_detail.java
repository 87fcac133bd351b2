/*
 * Describes one top-up transfer in detail. It covers the sequence, status code and status text,
 * registration date and withdrawal type, plus a bank and account. It also holds the deposit bank,
 * account, depositor and deadline, then the destination country, provider, received amount and
 * currency, receiver phone number, deposit amount and exchange rate. All nineteen fields are
 * strings with getters only, so callers parse amounts, rates and dates themselves.
 */
package com.mideto.remittance.network.model;

public class Res_ding_detail {
    private String topupTransferSeq;
    /**
     * Status arrives twice, as a code and as text, so logic and display can read different fields.
     */
    private String topupStatusCode;
    private String topupStatus;
    private String regDate;
    private String withdrawType;
    /**
     * Only a Korean name is kept for this bank, while the deposit bank has both Korean and English
     * names.
     */
    private String bankNameKor;
    private String accountNumber;
    private String depositBankNameKor;
    private String depositBankNameEng;
    private String depositAccountNumber;
    private String depositerName;
    private String depositUntil;
    private String countryName;
    private String providerName;
    private String receiveAmount;
    private String receiveAmountCurrency;
    private String receiverPhoneNumber;
    private String depositAmount;
    private String exchangeRate;

    public String getTopupTransferSeq() {
        return topupTransferSeq;
    }

    public String getTopupStatusCode() {
        return topupStatusCode;
    }

    public String getTopupStatus() {
        return topupStatus;
    }

    public String getRegDate() {
        return regDate;
    }

    public String getWithdrawType() {
        return withdrawType;
    }

    public String getBankNameKor() {
        return bankNameKor;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getDepositBankNameKor() {
        return depositBankNameKor;
    }

    public String getDepositBankNameEng() {
        return depositBankNameEng;
    }

    public String getDepositAccountNumber() {
        return depositAccountNumber;
    }

    public String getDepositerName() {
        return depositerName;
    }

    public String getDepositUntil() {
        return depositUntil;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getReceiveAmount() {
        return receiveAmount;
    }

    public String getReceiveAmountCurrency() {
        return receiveAmountCurrency;
    }

    public String getReceiverPhoneNumber() {
        return receiverPhoneNumber;
    }

    public String getDepositAmount() {
        return depositAmount;
    }

    public String getExchangeRate() {
        return exchangeRate;
    }
}

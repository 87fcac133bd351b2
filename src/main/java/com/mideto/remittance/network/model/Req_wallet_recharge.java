package com.mideto.remittance.network.model;

/**
 * Describes a wallet recharge: source account and type, amount, card number, currency, wallet
 * partner code, plus a remittance password and a biometric session id. Each setter overwrites one
 * field, and nothing checks that currency and amount are set together.
 */
public class Req_wallet_recharge {
    private String memberSeq;
    private String accountSeq;
    private String accountType;
    private String amount;
    private String cardNumber;
    private String currency;
    private String walletPartnerCode;
    private String remittancePassword;
    private String bioSessionId;

    public void setMemberSeq(String memberSeq) {
        this.memberSeq = memberSeq;
    }

    public void setAccountSeq(String accountSeq) {
        this.accountSeq = accountSeq;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setWalletPartnerCode(String walletPartnerCode) {
        this.walletPartnerCode = walletPartnerCode;
    }

    /**
     * Sits beside bioSessionId, and nothing in this class enforces that either one is set.
     */
    public void setRemittancePassword(String remittancePassword) {
        this.remittancePassword = remittancePassword;
    }

    public void setBioSessionId(String bioSessionId) {
        this.bioSessionId = bioSessionId;
    }
}

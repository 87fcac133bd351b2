package com.mideto.remittance.network.model;

/**
 * Describes a transfer between two wallets as matching to and from groups of amount, currency,
 * card number and partner code, plus a Boolean flag. The two amounts are independent text fields,
 * so nothing here checks that they agree under any rate. Only toAmount can be read back.
 */
public class Req_wallet_toss {
    private String memberSeq;
    private String toAmount;
    private String toCurrency;
    private String toCardNumber;
    private String toWalletPartnerCode;
    private String fromAmount;
    private String fromCurrency;
    private String fromCardNumber;
    private String fromWalletPartnerCode;
    // Wrapper types stay null until set, so the key is left out of the request.
    private Boolean deductsFromMainAccountIfNeeded;

    public void setMemberSeq(String memberSeq) {
        this.memberSeq = memberSeq;
    }

    /**
     * The only getter, so toAmount is the one value callers can read from a built request.
     */
    public String getToAmount() {
        return toAmount;
    }

    public void setToAmount(String toAmount) {
        this.toAmount = toAmount;
    }

    public void setToCurrency(String toCurrency) {
        this.toCurrency = toCurrency;
    }

    public void setToCardNumber(String toCardNumber) {
        this.toCardNumber = toCardNumber;
    }

    public void setToWalletPartnerCode(String toWalletPartnerCode) {
        this.toWalletPartnerCode = toWalletPartnerCode;
    }

    /**
     * Not derived from toAmount; callers must set both.
     */
    public void setFromAmount(String fromAmount) {
        this.fromAmount = fromAmount;
    }

    public void setFromCurrency(String fromCurrency) {
        this.fromCurrency = fromCurrency;
    }

    public void setFromCardNumber(String fromCardNumber) {
        this.fromCardNumber = fromCardNumber;
    }

    public void setFromWalletPartnerCode(String fromWalletPartnerCode) {
        this.fromWalletPartnerCode = fromWalletPartnerCode;
    }

    /**
     * The primitive argument is autoboxed, so after one call the field is true or false and this
     * setter cannot make it null again.
     */
    public void setDeductsFromMainAccountIfNeeded(boolean deductsFromMainAccountIfNeeded) {
        this.deductsFromMainAccountIfNeeded = deductsFromMainAccountIfNeeded;
    }
}

package com.mideto.remittance.network.model;

import java.io.Serializable;

/**
 * Exposes a remittance estimate through getters only: recipient, amounts, currency and country,
 * rate, options, service center details and fees. No setter or constructor assigns the fields
 * here, so a field that is never filled reads null. It implements Serializable with no
 * serialVersionUID.
 */
public class Res_EstimateRemittance implements Serializable {
    private String estimateRemittanceSeq;
    private String recipientName;
    private String recipientPhoneNumber;
    /**
     * The deposit and destination amounts are separate text values, and this class never derives
     * one from the other.
     */
    private String depositAmount;
    private String toAmount;
    private String toCountryCode;
    private String toCurrencyCode;
    /**
     * Text, so callers must parse it before multiplying or dividing.
     */
    private String reverseExchangeRate;
    private String requiredTimeCode;
    private String remittanceOption;
    private String remittancePurpose;
    private String sourceOfIncomeType;
    private String mtoServiceCenterName;
    private String mtoServiceCenterBranchName;
    private String routingNo;
    private String accountNumber;
    /**
     * Both fees are text, and nothing here adds them to an amount or to each other.
     */
    private String originFee;
    private String transferFee;
    /**
     * From here, each payout identifier has its own nullable field, usually with only the relevant
     * one filled, so callers must check for null.
     */
    private String alipayId;
    private String bkashNumber;
    private String gcashNumber;
    private String ibanNumber;
    private String payerId;
    private String rocketNumber;
    private String voteNumber;
    private String cardNumber;

    public String getEstimateRemittanceSeq() {
        return estimateRemittanceSeq;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public String getRecipientPhoneNumber() {
        return recipientPhoneNumber;
    }

    public String getDepositAmount() {
        return depositAmount;
    }

    public String getToAmount() {
        return toAmount;
    }

    public String getToCountryCode() {
        return toCountryCode;
    }

    public String getToCurrencyCode() {
        return toCurrencyCode;
    }

    public String getReverseExchangeRate() {
        return reverseExchangeRate;
    }

    public String getRequiredTimeCode() {
        return requiredTimeCode;
    }

    public String getRemittanceOption() {
        return remittanceOption;
    }

    public String getRemittancePurpose() {
        return remittancePurpose;
    }

    public String getSourceOfIncomeType() {
        return sourceOfIncomeType;
    }

    public String getMtoServiceCenterName() {
        return mtoServiceCenterName;
    }

    public String getMtoServiceCenterBranchName() {
        return mtoServiceCenterBranchName;
    }

    public String getRoutingNo() {
        return routingNo;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getOriginFee() {
        return originFee;
    }

    public String getTransferFee() {
        return transferFee;
    }

    public String getAlipayId() {
        return alipayId;
    }

    public String getBkashNumber() {
        return bkashNumber;
    }

    public String getGcashNumber() {
        return gcashNumber;
    }

    public String getIbanNumber() {
        return ibanNumber;
    }

    public String getPayerId() {
        return payerId;
    }

    public String getRocketNumber() {
        return rocketNumber;
    }

    public String getVoteNumber() {
        return voteNumber;
    }

    public String getCardNumber() {
        return cardNumber;
    }
}

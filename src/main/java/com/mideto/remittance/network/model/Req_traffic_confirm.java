package com.mideto.remittance.network.model;

import java.io.Serializable;

/**
 * Describes a traffic card confirmation: member, card number, transaction sequence, balance and
 * current balance. It implements Serializable with no serialVersionUID. Every field except
 * memberSeq has both a getter and a setter.
 */
public class Req_traffic_confirm implements Serializable {
    private String memberSeq;
    private String trafficCardNumber;
    private String trafficCardTransactionSeq;
    private String balance;
    private String currentBalance;

    public void setMemberSeq(String memberSeq) {
        this.memberSeq = memberSeq;
    }

    public String getTrafficCardNumber() {
        return trafficCardNumber;
    }

    public void setTrafficCardNumber(String trafficCardNumber) {
        this.trafficCardNumber = trafficCardNumber;
    }

    public String getTrafficCardTransactionSeq() {
        return trafficCardTransactionSeq;
    }

    public void setTrafficCardTransactionSeq(String trafficCardTransactionSeq) {
        this.trafficCardTransactionSeq = trafficCardTransactionSeq;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    /**
     * Separate from balance; this class never relates or compares the two values.
     */
    public String getCurrentBalance() {
        return currentBalance;
    }

    public void setCurrentBalance(String currentBalance) {
        this.currentBalance = currentBalance;
    }
}

package com.mideto.remittance.network.model;

import java.io.Serializable;

/**
 * Describes a traffic card charge: member, account, amount, withdraw type, card number, card type
 * and the balance before charging. It implements Serializable with no serialVersionUID, so field
 * changes alter the runtime-derived id and break earlier serialized copies. Card number and prior
 * balance are the only fields readable back.
 */
public class Req_traffic_charge implements Serializable {
    private String memberSeq;
    private String accountSeq;
    private String amount;
    private String withdrawType;
    private String trafficCardNumber;
    private String trafficCardType;
    private String beforeBalance;

    public void setMemberSeq(String memberSeq) {
        this.memberSeq = memberSeq;
    }

    public void setAccountSeq(String accountSeq) {
        this.accountSeq = accountSeq;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setWithdrawType(String withdrawType) {
        this.withdrawType = withdrawType;
    }

    public String getTrafficCardNumber() {
        return trafficCardNumber;
    }

    public void setTrafficCardNumber(String trafficCardNumber) {
        this.trafficCardNumber = trafficCardNumber;
    }

    public void setTrafficCardType(String trafficCardType) {
        this.trafficCardType = trafficCardType;
    }

    /**
     * The balance is text, so callers must parse it before doing any arithmetic; nothing here
     * does.
     */
    public String getBeforeBalance() {
        return beforeBalance;
    }

    public void setBeforeBalance(String beforeBalance) {
        this.beforeBalance = beforeBalance;
    }
}

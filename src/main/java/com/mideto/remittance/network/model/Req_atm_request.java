/*
 * Holds a member sequence, an account sequence and a nested Money amount with its currency;
 * getMoney returns null until setMoney is called.
 */
package com.mideto.remittance.network.model;

public class Req_atm_request {
    private String memberSeq;
    private String accountSeq;
    private Money money;

    public void setMemberSeq(String memberSeq) {
        this.memberSeq = memberSeq;
    }

    public void setAccountSeq(String accountSeq) {
        this.accountSeq = accountSeq;
    }

    public Money getMoney() {
        return money;
    }

    public void setMoney(Money money) {
        this.money = money;
    }

    /**
     * Money is an inner class, not a static one, so it must be created from a request instance, as
     * in request.new Money(), and it keeps a reference to that request.
     */
    public class Money {
        private int amount;
        private String currency;

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }
    }
}

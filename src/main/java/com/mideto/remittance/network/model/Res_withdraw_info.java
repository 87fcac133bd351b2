/*
 * Describes the withdrawal options: a reward event code, two flags, and one Withdraw each for the
 * automatic and the manual way. Each Withdraw gives a type text and an integer fee.
 */
package com.mideto.remittance.network.model;

import java.io.Serializable;

public class Res_withdraw_info implements Serializable {
    /**
     * Only getters exist, so each field keeps its default (null, false or 0) unless something
     * outside this class fills it.
     */
    private String rewardEventCode;
    private boolean feeEvent;
    private boolean possibleAuto;
    private Withdraw auto;
    private Withdraw manual;

    public String getRewardEventCode() {
        return rewardEventCode;
    }

    public boolean isFeeEvent() {
        return feeEvent;
    }

    public boolean isPossibleAuto() {
        return possibleAuto;
    }

    public Withdraw getAuto() {
        return auto;
    }

    public Withdraw getManual() {
        return manual;
    }

    public static class Withdraw implements Serializable {
        private String withdrawType;
        private int fee;

        public String getWithdrawType() {
            return withdrawType;
        }

        public int getFee() {
            return fee;
        }
    }
}

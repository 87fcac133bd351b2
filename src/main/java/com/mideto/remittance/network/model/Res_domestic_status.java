/*
 * Describes limits for a domestic remittance: the minimum and maximum amount, the fee and the
 * remaining free-fee count, plus a reminder day count for the ID photo.
 */
package com.mideto.remittance.network.model;

import java.io.Serializable;

public class Res_domestic_status implements Serializable {
    private DomesticRemittanceStatus domesticRemittanceStatus;
    private int idPhotoActivateRemindDay;

    public DomesticRemittanceStatus getDomesticRemittanceStatus() {
        return domesticRemittanceStatus;
    }

    public int getIdPhotoActivateRemindDay() {
        return idPhotoActivateRemindDay;
    }

    public static class DomesticRemittanceStatus implements Serializable {
        /**
         * These ints default to 0 when never assigned, so a 0 here cannot be told apart from a
         * missing value.
         */
        private int minAmount;
        private int maxAmount;
        private int fee;
        private int leftFreeFeeCount;

        public int getMinAmount() {
            return minAmount;
        }

        public int getMaxAmount() {
            return maxAmount;
        }

        public int getFee() {
            return fee;
        }

        public int getLeftFreeFeeCount() {
            return leftFreeFeeCount;
        }
    }
}

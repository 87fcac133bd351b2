/*
 * Holds a list of activities, each a remittance status string with a registration date.
 */
package com.mideto.remittance.network.model;

import java.util.ArrayList;

public class Res_remittance_tracking {
    private ArrayList<Activities> activities;

    public ArrayList<Activities> getActivities() {
        return activities;
    }

    /**
     * A non-static inner class, so creating an instance needs an enclosing
     * Res_remittance_tracking.
     */
    public class Activities {
        private String remittanceStatus;
        private String regDate;

        public String getRemittanceStatus() {
            return remittanceStatus;
        }

        /**
         * remittanceStatus is the only field here that can change after creation.
         */
        public void setRemittanceStatus(String remittanceStatus) {
            this.remittanceStatus = remittanceStatus;
        }

        public String getRegDate() {
            return regDate;
        }
    }
}

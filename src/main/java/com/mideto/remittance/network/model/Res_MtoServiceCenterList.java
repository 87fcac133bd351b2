package com.mideto.remittance.network.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds a list of service centers, each with a code, a name and a provider code. The getter
 * returns the stored ArrayList itself, so changes made through it reach this object.
 */
public class Res_MtoServiceCenterList implements Serializable {
    private ArrayList<MtoServiceCenter> centerList;

    public ArrayList<MtoServiceCenter> getCenterList() {
        return centerList;
    }

    /**
     * A non-static inner class, so each center keeps a reference to an enclosing list instance,
     * and serializing a center also serializes that enclosing object.
     */
    public class MtoServiceCenter implements Serializable {
        private String centerCode;
        private String centerName;
        private String providerCode;

        public String getCenterCode() {
            return centerCode;
        }

        public void setCenterCode(String centerCode) {
            this.centerCode = centerCode;
        }

        /**
         * The name has a getter but no setter, unlike code and provider code.
         */
        public String getCenterName() {
            return centerName;
        }

        public String getProviderCode() {
            return providerCode;
        }

        public void setProviderCode(String providerCode) {
            this.providerCode = providerCode;
        }
    }
}

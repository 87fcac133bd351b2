/*
 * Lists banks in two groups, bankList and investList, both built from the same Bank entry of a
 * kfbCode plus Korean and English names.
 */
package com.mideto.remittance.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Res_bank_list implements Serializable {
    private ArrayList<Bank> bankList;
    private ArrayList<Bank> investList;

    public ArrayList<Bank> getBankList() {
        return bankList;
    }

    public ArrayList<Bank> getInvestList() {
        return investList;
    }

    /**
     * An inner, not static, class, so each Bank built in Java code needs an enclosing
     * Res_bank_list instance.
     */
    public class Bank implements Serializable {
        private String kfbCode;
        private String nameKor;
        private String nameEng;

        public String getKfbCode() {
            return kfbCode;
        }

        public String getNameKor() {
            return nameKor;
        }

        /**
         * nameKor is the only Bank field with a setter, so it alone can change after creation.
         */
        public void setNameKor(String nameKor) {
            this.nameKor = nameKor;
        }

        public String getNameEng() {
            return nameEng;
        }
    }
}

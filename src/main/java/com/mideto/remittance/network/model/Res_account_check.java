/*
 * Returns the outcome of an account check: a checked account holder name plus a nested Wallet with
 * holder name, card number, kfbCode and the bank name in Korean and English. Both levels are
 * Serializable, so the whole result can travel as one serialized object.
 */
package com.mideto.remittance.network.model;

import java.io.Serializable;

public class Res_account_check implements Serializable {
    private String checkReceiveAccountHolderName;
    private Wallet wallet;

    public String getCheckReceiveAccountHolderName() {
        return checkReceiveAccountHolderName;
    }

    public Wallet getWallet() {
        return wallet;
    }

    public static class Wallet implements Serializable {
        private String holderName;
        private String cardNumber;
        private String kfbCode;
        private String bankNameKor;
        private String bankNameEng;

        public String getHolderName() {
            return holderName;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public String getKfbCode() {
            return kfbCode;
        }

        public String getBankNameKor() {
            return bankNameKor;
        }

        public String getBankNameEng() {
            return bankNameEng;
        }
    }
}

/*
 * Holds a list of favorite amounts, each pairing a memberWalletReceiveFavoriteAmountSeq string
 * with an amount string.
 */
package com.mideto.remittance.network.model;

import java.util.ArrayList;

public class Res_wallet_get_favorite_amount {
    private ArrayList<FavoriteAmount> favoriteAmountList;

    public ArrayList<FavoriteAmount> getFavoriteAmountList() {
        return favoriteAmountList;
    }

    public static class FavoriteAmount {
        private String memberWalletReceiveFavoriteAmountSeq;
        /**
         * The amount is a string, so sorting entries by it compares text, not numbers: "100" sorts
         * before "20".
         */
        private String amount;

        public String getMemberWalletReceiveFavoriteAmountSeq() {
            return memberWalletReceiveFavoriteAmountSeq;
        }

        public String getAmount() {
            return amount;
        }
    }
}

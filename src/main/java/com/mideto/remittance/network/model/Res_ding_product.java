/*
 * Lists products, each a skuCode with the amount and currency received.
 */
package com.mideto.remittance.network.model;

import java.util.ArrayList;

public class Res_ding_product {
    private ArrayList<Product> productList;

    public ArrayList<Product> getProductList() {
        return productList;
    }

    /**
     * A static nested class, so entries stand alone; the amount is a string and must be parsed
     * before any arithmetic.
     */
    public static class Product {
        private String skuCode;
        private String receiveAmount;
        private String receiveCurrency;

        public String getSkuCode() {
            return skuCode;
        }

        public String getReceiveAmount() {
            return receiveAmount;
        }

        public String getReceiveCurrency() {
            return receiveCurrency;
        }
    }
}

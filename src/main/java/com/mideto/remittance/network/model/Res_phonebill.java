/*
 * Holds an orderId, a transactionKey and a transactionUrl as strings, exposed only through getters
 * and Serializable; nothing in the class assigns them.
 */
package com.mideto.remittance.network.model;

import java.io.Serializable;

public class Res_phonebill implements Serializable {
    private String orderId;
    private String transactionKey;
    private String transactionUrl;

    public String getOrderId() {
        return orderId;
    }

    public String getTransactionKey() {
        return transactionKey;
    }

    public String getTransactionUrl() {
        return transactionUrl;
    }
}

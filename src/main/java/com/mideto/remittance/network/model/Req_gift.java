/*
 * Fills seven string fields from a URL query string and returns them through getters. It also
 * carries a member sequence and a deduction flag that are set separately. Calling setData again
 * overwrites only the keys the new URL holds.
 */
package com.mideto.remittance.network.model;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class Req_gift {
    private String memberSeq;
    private String appTxnPaySeq;
    private String paymentMerchantCode;
    private String amount;
    private String cancelType;
    private String paymentMerchantTransactionId;
    private String paymentMerchantTransactionId2;
    private String callbackUrl;
    // Wrapper types stay null until set, so the key is left out of the request.
    private Boolean deductsFromMainAccountIfNeeded;

    public void setMemberSeq(String memberSeq) {
        this.memberSeq = memberSeq;
    }

    public String getAppTxnPaySeq() {
        return appTxnPaySeq;
    }

    public String getPaymentMerchantCode() {
        return paymentMerchantCode;
    }

    public String getAmount() {
        return amount;
    }

    public String getCancelType() {
        return cancelType;
    }

    public String getPaymentMerchantTransactionId() {
        return paymentMerchantTransactionId;
    }

    public String getPaymentMerchantTransactionId2() {
        return paymentMerchantTransactionId2;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setDeductsFromMainAccountIfNeeded(boolean deductsFromMainAccountIfNeeded) {
        this.deductsFromMainAccountIfNeeded = deductsFromMainAccountIfNeeded;
    }

    /**
     * Takes the payment callback URL the shop page opens and fills the payment fields from its
     * query parameters, which carry the same names as the fields. Values are URL-decoded; other
     * parameters are ignored.
     */
    public void setData(String url) {
        // Only the text after the first '?' is parsed; a URL without '?' leaves every field
        // unchanged, and a null url throws NullPointerException.
        int start = url.indexOf('?');
        if (start < 0)
            return;
        // Splitting on '&' happens before decoding, so 'x?amount=1000&cancelType=A%26B' gives the
        // pairs 'amount=1000' and 'cancelType=A%26B'.
        for (String pair : url.substring(start + 1).split("&")) {
            int eq = pair.indexOf('=');
            // A pair with no '=' is skipped; only the first '=' separates key from value.
            if (eq < 0)
                continue;
            String key = pair.substring(0, eq);
            String value;
            try {
                // URLDecoder turns '%26' into '&' and '+' into a space, so cancelType above
                // becomes 'A&B' while amount stays the string '1000'. A malformed escape throws
                // IllegalArgumentException out of setData.
                value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                value = pair.substring(eq + 1);
            }
            // Matching is case-sensitive, and a repeated key keeps its last value, so
            // 'amount=1&amount=2' leaves amount as '2'.
            switch (key) {
                case "appTxnPaySeq":
                    appTxnPaySeq = value;
                    break;
                case "paymentMerchantCode":
                    paymentMerchantCode = value;
                    break;
                case "amount":
                    amount = value;
                    break;
                case "cancelType":
                    cancelType = value;
                    break;
                case "paymentMerchantTransactionId":
                    paymentMerchantTransactionId = value;
                    break;
                case "paymentMerchantTransactionId2":
                    paymentMerchantTransactionId2 = value;
                    break;
                case "callbackUrl":
                    callbackUrl = value;
                    break;
                default:
                    break;
            }
        }
    }
}

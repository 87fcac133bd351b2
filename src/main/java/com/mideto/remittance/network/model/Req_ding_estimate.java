/*
 * Holds a member sequence, a provider code, a SKU code, an amount and a base value as write-only
 * strings. Req_ding_order repeats the provider and SKU codes alongside a topupEstimateSeq.
 */
package com.mideto.remittance.network.model;

public class Req_ding_estimate {
    private String memberSeq;
    private String providerCode;
    private String skuCode;
    private String amount;
    private String base;

    public void setMemberSeq(String memberSeq) {
        this.memberSeq = memberSeq;
    }

    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    public void setSkuCode(String skuCode) {
        this.skuCode = skuCode;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBase(String base) {
        this.base = base;
    }
}

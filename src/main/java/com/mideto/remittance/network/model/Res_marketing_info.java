/*
 * Holds two consent flags, one for push and one for SMS marketing; both read false when never set.
 */
package com.mideto.remittance.network.model;

public class Res_marketing_info {
    private boolean supportMarketingPush;
    private boolean supportMarketingSms;

    public boolean isSupportMarketingPush() {
        return supportMarketingPush;
    }

    public boolean isSupportMarketingSms() {
        return supportMarketingSms;
    }
}

package com.mideto.remittance.network.model;

/**
 * Wraps one service center code.
 */
public class Req_withdraw_info {
    private String mtoServiceCenterCode;

    public void setMtoServiceCenterCode(String mtoServiceCenterCode) {
        this.mtoServiceCenterCode = mtoServiceCenterCode;
    }
}

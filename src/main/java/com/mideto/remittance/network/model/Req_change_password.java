/*
 * Holds a member number and the current and new passwords; memberSeq is an int here, so it starts
 * at 0 when not set.
 */
package com.mideto.remittance.network.model;

public class Req_change_password {
    private int memberSeq;
    private String currentPassword;
    private String newPassword;

    public void setMemberSeq(int memberSeq) {
        this.memberSeq = memberSeq;
    }

    public void setCurrentPassword(String currentPassword) {
        this.currentPassword = currentPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}

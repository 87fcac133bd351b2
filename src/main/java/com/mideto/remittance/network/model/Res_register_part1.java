/*
 * Carries member data: a member sequence, a session string, an email, three status strings, a
 * member type, and sign-on and session-expiry time strings, all exposed read-only.
 */
package com.mideto.remittance.network.model;

public class Res_register_part1 {
    /**
     * A string here, unlike the int member_seq in Res_signin_email and Res_signin_firebase, so
     * code moving values between them must convert.
     */
    private String memberSeq;
    private String session;
    private String email;
    private String emailStatus;
    private String idPhotoStatus;
    private String phoneStatus;
    private String memberType;
    private String signOnAt;
    private String sessionExpireAt;

    public String getMemberSeq() {
        return memberSeq;
    }

    public String getSession() {
        return session;
    }

    public String getEmail() {
        return email;
    }

    public String getEmailStatus() {
        return emailStatus;
    }

    public String getIdPhotoStatus() {
        return idPhotoStatus;
    }

    public String getPhoneStatus() {
        return phoneStatus;
    }

    public String getMemberType() {
        return memberType;
    }

    public String getSignOnAt() {
        return signOnAt;
    }

    public String getSessionExpireAt() {
        return sessionExpireAt;
    }
}

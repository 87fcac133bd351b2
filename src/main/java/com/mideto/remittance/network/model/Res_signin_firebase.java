/*
 * Carries the same member data as Res_signin_email, without the favorite string but with an added
 * email field, all read-only.
 */
package com.mideto.remittance.network.model;

public class Res_signin_firebase {
    /**
     * An int, unlike the string memberSeq in Res_register_part1; it reads 0 when absent.
     */
    private int member_seq;
    private String session;
    private String email;
    private String email_status;
    private String id_photo_status;
    private String signon_at;
    private String session_expire_at;
    private String member_type;
    private String phone_status;

    public int getMember_seq() {
        return member_seq;
    }

    public String getSession() {
        return session;
    }

    public String getEmail() {
        return email;
    }

    public String getEmail_status() {
        return email_status;
    }

    public String getId_photo_status() {
        return id_photo_status;
    }

    public String getSignon_at() {
        return signon_at;
    }

    public String getSession_expire_at() {
        return session_expire_at;
    }

    public String getMember_type() {
        return member_type;
    }

    public String getPhone_status() {
        return phone_status;
    }
}

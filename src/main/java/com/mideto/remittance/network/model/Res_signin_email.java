/*
 * Carries member data: an integer member sequence, a session string, status strings for email, ID
 * photo and phone, a member type, sign-on and session-expiry time strings, and a favorite string.
 */
package com.mideto.remittance.network.model;

public class Res_signin_email {
    /**
     * An int, so it reads 0 when absent.
     */
    private int member_seq;
    private String session;
    private String email_status;
    private String id_photo_status;
    private String phone_status;
    private String member_type;
    private String signon_at;
    private String session_expire_at;
    private String favorite;

    public int getMember_seq() {
        return member_seq;
    }

    public String getSession() {
        return session;
    }

    /**
     * session is the only writable field, so it can be replaced after creation while the rest stay
     * as received.
     */
    public void setSession(String session) {
        this.session = session;
    }

    public String getEmail_status() {
        return email_status;
    }

    public String getId_photo_status() {
        return id_photo_status;
    }

    public String getPhone_status() {
        return phone_status;
    }

    public String getMember_type() {
        return member_type;
    }

    public String getSignon_at() {
        return signon_at;
    }

    public String getSession_expire_at() {
        return session_expire_at;
    }

    public String getFavorite() {
        return favorite;
    }
}

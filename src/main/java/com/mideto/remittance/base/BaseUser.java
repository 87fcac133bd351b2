/*
 * A plain holder that the rest of the app fills and reads; nothing here checks values.
 * RestClient's interceptor reads the header map on every request, so whatever is put into it or
 * set over it reaches the next call. Unlike BaseUserDevice it is not Serializable, so it cannot go
 * into a Bundle as it is.
 */
package com.mideto.remittance.base;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in member as the app keeps it in BaseApplication.mBaseUser. A new BaseUser is a
 * guest: no member seq and an empty header map, which requests may still fill with
 * Accept-Language and os.
 */
public class BaseUser {

    /**
     * Headers sent with the member's core requests; x-hps-session once signed in.
     */
    private Map<String, String> authorization = new HashMap<>();

    private String member_seq;
    private String member_type;
    private String email;
    private String email_status;
    private String phone_status;
    private String id_photo_status;
    private String userIdType;
    private String nationality_country_code;

    private String session;
    private String signon_at;
    private String session_expire_at;

    /**
     * havePassport and beforePassportIssue start as false, so a fresh guest counts as having no
     * passport until a setter says otherwise.
     */
    private boolean havePassport;
    private boolean beforePassportIssue;
    /**
     * A String rather than a boolean, so it holds whatever text the setter was given.
     */
    private String hasFavorite;

    /**
     * Set by the social sign-in screen; login reads it once and blanks it.
     */
    private String firebaseToken;

    /**
     * Returns the live map, not a copy, so a caller that puts x-hps-session into it changes the
     * headers of every later request made by a client carrying the interceptor.
     */
    public Map<String, String> getAuthorization() {
        return authorization;
    }

    /**
     * Replaces the whole map; with null, RestClient's interceptor adds no headers at all.
     */
    public void setAuthorization(Map<String, String> authorization) {
        this.authorization = authorization;
    }

    public String getMember_seq() {
        return member_seq;
    }

    public void setMember_seq(String member_seq) {
        this.member_seq = member_seq;
    }

    /**
     * BaseFragment.isMemberType compares its argument to this value with equals, so while this is
     * null no type matches.
     */
    public String getMember_type() {
        return member_type;
    }

    public void setMember_type(String member_type) {
        this.member_type = member_type;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail_status() {
        return email_status;
    }

    public void setEmail_status(String email_status) {
        this.email_status = email_status;
    }

    public String getPhone_status() {
        return phone_status;
    }

    public void setPhone_status(String phone_status) {
        this.phone_status = phone_status;
    }

    public String getId_photo_status() {
        return id_photo_status;
    }

    public void setId_photo_status(String id_photo_status) {
        this.id_photo_status = id_photo_status;
    }

    public String getUserIdType() {
        return userIdType;
    }

    public void setUserIdType(String userIdType) {
        this.userIdType = userIdType;
    }

    public String getNationality_country_code() {
        return nationality_country_code;
    }

    public void setNationality_country_code(String nationality_country_code) {
        this.nationality_country_code = nationality_country_code;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public void setSignon_at(String signon_at) {
        this.signon_at = signon_at;
    }

    public void setSession_expire_at(String session_expire_at) {
        this.session_expire_at = session_expire_at;
    }

    public boolean isHavePassport() {
        return havePassport;
    }

    public void setHavePassport(boolean havePassport) {
        this.havePassport = havePassport;
    }

    public void setBeforePassportIssue(boolean beforePassportIssue) {
        this.beforePassportIssue = beforePassportIssue;
    }

    public void setHasFavorite(String hasFavorite) {
        this.hasFavorite = hasFavorite;
    }

    public String getFirebaseToken() {
        return firebaseToken;
    }

    public void setFirebaseToken(String firebaseToken) {
        this.firebaseToken = firebaseToken;
    }
}

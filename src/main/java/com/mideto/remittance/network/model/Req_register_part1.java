package com.mideto.remittance.network.model;

/**
 * Collects the first stage of registration: member type, partner code, nationality, calling code,
 * phone, email, password and device. Phone number and email are the only values readable again
 * through getters.
 */
public class Req_register_part1 {
    private String memberType;
    private String partnerCode;
    private String nationalityCountryCode;
    /**
     * Kept separate from the phone number, so the two are never joined in this class.
     */
    private String callingCode;
    private String phoneNumber;
    private String email;
    private String password;
    private Device device;

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public void setNationalityCountryCode(String nationalityCountryCode) {
        this.nationalityCountryCode = nationalityCountryCode;
    }

    public void setCallingCode(String callingCode) {
        this.callingCode = callingCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Stores the caller's Device reference itself, so later changes to that object show up here
     * too.
     */
    public void setDevice(Device device) {
        this.device = device;
    }
}

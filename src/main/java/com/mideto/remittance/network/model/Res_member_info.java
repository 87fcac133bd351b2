/*
 * Holds a member's profile: contact details, member type, name, gender and birth date, nationality
 * code and name, two address lines, and an occupation with a list of occupation code types. It
 * also holds ID document status, including photo activation dates, a reminder day count, passport
 * status and a rejection reason. It has getters only and does not implement Serializable.
 */
package com.mideto.remittance.network.model;

import java.util.ArrayList;

public class Res_member_info {
    private String email;
    private String phoneNumber;
    private String memberType;
    private String fullName;
    private String gender;
    private String birthDay;
    private String memberNationalityCode;
    private String memberNationalityName;
    private String addressDetails;
    private String addressDetails2;
    private String occupationType;
    /**
     * occupationType is a string kept apart from this CodeType list, and nothing here checks the
     * value against the list entries.
     */
    private ArrayList<CodeType> occupationTypeList;
    private String idType;
    private String idPhotoStatus;
    /**
     * Activation and expiry dates are unparsed strings, so comparing them needs parsing and null
     * handling by the caller.
     */
    private String idPhotoActivatedDate;
    private String idPhotoActivateExpiredDate;
    /**
     * An int that defaults to 0, so a missing reminder day count reads as zero days.
     */
    private int idPhotoActivateRemindDay;
    private String passportStatus;
    private String rejectedReason;

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getMemberType() {
        return memberType;
    }

    public String getFullName() {
        return fullName;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public String getMemberNationalityCode() {
        return memberNationalityCode;
    }

    public String getMemberNationalityName() {
        return memberNationalityName;
    }

    public String getAddressDetails() {
        return addressDetails;
    }

    public String getAddressDetails2() {
        return addressDetails2;
    }

    public String getOccupationType() {
        return occupationType;
    }

    public ArrayList<CodeType> getOccupationTypeList() {
        return occupationTypeList;
    }

    public String getIdType() {
        return idType;
    }

    public String getIdPhotoStatus() {
        return idPhotoStatus;
    }

    public String getIdPhotoActivatedDate() {
        return idPhotoActivatedDate;
    }

    public String getIdPhotoActivateExpiredDate() {
        return idPhotoActivateExpiredDate;
    }

    public int getIdPhotoActivateRemindDay() {
        return idPhotoActivateRemindDay;
    }

    public String getPassportStatus() {
        return passportStatus;
    }

    public String getRejectedReason() {
        return rejectedReason;
    }
}

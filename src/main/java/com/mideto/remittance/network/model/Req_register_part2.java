package com.mideto.remittance.network.model;

import java.io.Serializable;

/**
 * Holds the second stage of registration: identity document details, name parts, birth date,
 * gender, occupation and two address lines. It implements Serializable with no serialVersionUID,
 * so the runtime derives one from the field layout, and changing any field makes earlier
 * serialized copies unreadable. Every value is text and unchecked, so dates and codes pass through
 * in whatever form the caller gives.
 */
public class Req_register_part2 implements Serializable {
    private String nationalityCountryCode;
    private String identifierType;
    private String idValue;
    private String identifierIssueDate;
    private String passportExpireDate;
    private String firstName;
    private String middleName;
    private String lastName;
    private String birthDay;
    private String gender;
    private String occupationType;
    private String addressDetails;
    private String addressDetails2;

    /**
     * The nationality is the only value with a getter, so it is the only field callers can read
     * back.
     */
    public String getNationalityCountryCode() {
        return nationalityCountryCode;
    }

    public void setNationalityCountryCode(String nationalityCountryCode) {
        this.nationalityCountryCode = nationalityCountryCode;
    }

    public void setIdentifierType(String identifierType) {
        this.identifierType = identifierType;
    }

    public void setIdValue(String idValue) {
        this.idValue = idValue;
    }

    public void setIdentifierIssueDate(String identifierIssueDate) {
        this.identifierIssueDate = identifierIssueDate;
    }

    public void setPassportExpireDate(String passportExpireDate) {
        this.passportExpireDate = passportExpireDate;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * Nothing forces a value here; if the setter is never called, the field stays null.
     */
    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setOccupationType(String occupationType) {
        this.occupationType = occupationType;
    }

    public void setAddressDetails(String addressDetails) {
        this.addressDetails = addressDetails;
    }

    /**
     * A second address line, independent of the first and null unless set.
     */
    public void setAddressDetails2(String addressDetails2) {
        this.addressDetails2 = addressDetails2;
    }
}

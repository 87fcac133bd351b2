/*
 * Holds the editable sender fields (names, phone, id type, address and a source detail) for Gson.
 * It uses unseparated JSON keys such as firstname and phonenum rather than the snake_case keys of
 * sender.
 */
package com.mideto.remittance.obj;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * This type and sender are not interchangeable. JSON parsed as one type leaves the other type's
 * differently named fields null, and this type has no id value, country code or purpose.
 */
public class sender_edit implements Serializable {



    @SerializedName("firstname")
    private String firstname;

    @SerializedName("middlename")
    private String middlename;

    @SerializedName("lastname")
    private String lastname;

    @SerializedName("phonenum")
    private String phonenum;

    @SerializedName("idtype")
    private String idtype;


    @SerializedName("address")
    private String address;


    @SerializedName("source_detail")
    private String source_detail;


    /**
     * Accessors are plain field reads and writes with no validation.
     */
    public String getAddress() {
        return address;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getIdtype() {
        return idtype;
    }

    public String getLastname() {
        return lastname;
    }

    public String getMiddlename() {
        return middlename;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public String getSource_detail() {
        return source_detail;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setIdtype(String idtype) {
        this.idtype = idtype;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setMiddlename(String middlename) {
        this.middlename = middlename;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }

    public void setSource_detail(String source_detail) {
        this.source_detail = source_detail;
    }
}

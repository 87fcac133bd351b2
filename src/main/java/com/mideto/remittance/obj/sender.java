/*
 * Carries a sender's name, identity document, phone, country, province, address and stated
 * purpose, mapped to JSON by Gson through snake_case keys equal to the field names. It can be
 * built all at once through the eleven-argument constructor, or built empty and filled with
 * setters. All values are Strings and none are checked.
 */
package com.mideto.remittance.obj;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class sender implements Serializable {


    /**
     * The arguments are positional and all of type String, so swapping two of them (say province
     * and address_details) still compiles. The order is first, middle and last name, id type, id
     * value, its hash, phone, country code, province, address, purpose.
     */
    public sender(String first_name, String middle_name, String last_name, String id_type, String id_value, String id_value_hash, String phone_number, String country_code, String province, String address_details, String purpose) {
        this.first_name = first_name;
        this.middle_name = middle_name;
        this.last_name = last_name;
        this.id_type = id_type;
        this.id_value = id_value;
        this.id_value_hash = id_value_hash;
        this.phone_number = phone_number;
        this.country_code = country_code;
        this.province = province;
        this.address_details = address_details;
        this.purpose = purpose;
    }

    /**
     * An explicit no-arg constructor is needed once another constructor exists. It lets Gson and
     * other callers create an empty instance whose fields all start null.
     */
    public sender(){

    }

    @SerializedName("first_name")
    private String first_name;

    @SerializedName("middle_name")
    private String middle_name;

    @SerializedName("last_name")
    private String last_name;

    @SerializedName("id_type")
    private String id_type;

    @SerializedName("id_value")
    private String id_value;


    /**
     * id_value and id_value_hash are independent fields, and nothing here derives one from the
     * other. Code that changes the id value must also set the hash itself if it relies on it.
     */
    @SerializedName("id_value_hash")
    private String id_value_hash;

    @SerializedName("phone_number")
    private String phone_number;

    @SerializedName("country_code")
    private String country_code;

    @SerializedName("province")
    private String province;

    @SerializedName("address_details")
    private String address_details;

    @SerializedName("purpose")
    private String purpose;

    public String getAddress_details() {
        return address_details;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getId_type() {
        return id_type;
    }

    public String getId_value() {
        return id_value;
    }

    public String getId_value_hash() {
        return id_value_hash;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getMiddle_name() {
        return middle_name;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public String getProvince() {
        return province;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setAddress_details(String address_details) {
        this.address_details = address_details;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setId_type(String id_type) {
        this.id_type = id_type;
    }

    public void setId_value(String id_value) {
        this.id_value = id_value;
    }

    public void setId_value_hash(String id_value_hash) {
        this.id_value_hash = id_value_hash;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setMiddle_name(String middle_name) {
        this.middle_name = middle_name;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }
}

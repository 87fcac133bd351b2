/*
 * Holds one remittance record as Gson maps it from JSON: recipient identity, contact details and
 * bank or cash-pickup destination, the sending account, amounts with their currency codes, rate,
 * fee, status and registration date. Each @SerializedName key equals its field name, so the JSON
 * uses the same snake_case keys. Every value is kept as a String, including amounts, rate, fee and
 * date, so any arithmetic or comparison needs parsing by the caller. The class is a plain holder
 * with paired getters and setters and no checks. Serializable lets instances be written with Java
 * serialization, for example into an Intent extra.
 */
package com.mideto.remittance.obj;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No constructor is declared, so the implicit no-arg one is what Gson and callers get. Every field
 * starts null and stays null when its key is absent from the JSON.
 */
public class remittances implements Serializable {

    @SerializedName("recipient_id_value")
    private String recipient_id_value;

    @SerializedName("recipient_name")
    private String recipient_name;

    @SerializedName("recipient_phone_number")
    private String recipient_phone_number;

    @SerializedName("recipient_province")
    private String recipient_province;

    @SerializedName("recipient_city")
    private String recipient_city;

    @SerializedName("recipient_address_details")
    private String recipient_address_details;

    /**
     * The recipient bank fields (code, name, location id, branch, account number) sit next to a
     * cash-pickup name. Nothing here enforces which set is filled, so readers should expect nulls
     * in the set that is not used.
     */
    @SerializedName("recipient_bank_code")
    private String recipient_bank_code;

    @SerializedName("recipient_bank_name")
    private String recipient_bank_name;

    @SerializedName("recipient_location_id")
    private String recipient_location_id;

    @SerializedName("recipient_branch_name")
    private String recipient_branch_name;

    @SerializedName("recipient_account_number")
    private String recipient_account_number;

    @SerializedName("recipient_cash_pickup_name")
    private String recipient_cash_pickup_name;

    /**
     * pin_number, bank_name and account_number carry no recipient_ prefix. They are distinct keys
     * from recipient_bank_name and recipient_account_number above, so keep the two sets apart when
     * mapping screens.
     */
    @SerializedName("pin_number")
    private String pin_number;

    @SerializedName("bank_name")
    private String bank_name;

    @SerializedName("account_number")
    private String account_number;

    /**
     * Each amount is paired with its own currency-code field, deposit with deposit and receive
     * with receive. These Strings are stored exactly as received, so whatever number format the
     * server sends survives unchanged until a caller parses it.
     */
    @SerializedName("deposit_amount_currency_code")
    private String deposit_amount_currency_code;

    @SerializedName("deposit_amount")
    private String deposit_amount;

    @SerializedName("public_rate")
    private String public_rate;

    @SerializedName("receive_amount_currency_code")
    private String receive_amount_currency_code;

    @SerializedName("status")
    private String status;

    @SerializedName("fee")
    private String fee;

    @SerializedName("remittance_option")
    private String remittance_option;

    @SerializedName("receive_amount")
    private String receive_amount;

    /**
     * reg_date is stored as a raw String; no date format is applied or checked here.
     */
    @SerializedName("reg_date")
    private String reg_date;

    /**
     * The getters and setters below only read or replace one field each, with no validation,
     * trimming or null handling. Passing null to a setter clears the value. Gson itself writes the
     * fields directly by reflection rather than through these setters.
     */
    public String getAccount_number() {
        return account_number;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getDeposit_amount() {
        return deposit_amount;
    }

    public String getDeposit_amount_currency_code() {
        return deposit_amount_currency_code;
    }

    public String getFee() {
        return fee;
    }

    public String getPin_number() {
        return pin_number;
    }

    public String getPublic_rate() {
        return public_rate;
    }

    public String getReceive_amount() {
        return receive_amount;
    }

    public String getReceive_amount_currency_code() {
        return receive_amount_currency_code;
    }

    public String getRecipient_account_number() {
        return recipient_account_number;
    }

    public String getRecipient_address_details() {
        return recipient_address_details;
    }

    public String getRecipient_bank_code() {
        return recipient_bank_code;
    }

    public String getRecipient_bank_name() {
        return recipient_bank_name;
    }

    public String getRecipient_branch_name() {
        return recipient_branch_name;
    }

    public String getRecipient_cash_pickup_name() {
        return recipient_cash_pickup_name;
    }

    public String getRecipient_city() {
        return recipient_city;
    }

    public String getRecipient_id_value() {
        return recipient_id_value;
    }

    public String getRecipient_location_id() {
        return recipient_location_id;
    }

    public String getRecipient_name() {
        return recipient_name;
    }

    public String getRecipient_phone_number() {
        return recipient_phone_number;
    }

    public String getRecipient_province() {
        return recipient_province;
    }

    public String getReg_date() {
        return reg_date;
    }

    public String getRemittance_option() {
        return remittance_option;
    }

    public String getStatus() {
        return status;
    }

    public void setAccount_number(String account_number) {
        this.account_number = account_number;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public void setDeposit_amount(String deposit_amount) {
        this.deposit_amount = deposit_amount;
    }

    public void setDeposit_amount_currency_code(String deposit_amount_currency_code) {
        this.deposit_amount_currency_code = deposit_amount_currency_code;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setPin_number(String pin_number) {
        this.pin_number = pin_number;
    }

    public void setPublic_rate(String public_rate) {
        this.public_rate = public_rate;
    }

    public void setReceive_amount(String receive_amount) {
        this.receive_amount = receive_amount;
    }

    public void setReceive_amount_currency_code(String receive_amount_currency_code) {
        this.receive_amount_currency_code = receive_amount_currency_code;
    }

    public void setRecipient_account_number(String recipient_account_number) {
        this.recipient_account_number = recipient_account_number;
    }

    public void setRecipient_address_details(String recipient_address_details) {
        this.recipient_address_details = recipient_address_details;
    }

    public void setRecipient_bank_code(String recipient_bank_code) {
        this.recipient_bank_code = recipient_bank_code;
    }

    public void setRecipient_bank_name(String recipient_bank_name) {
        this.recipient_bank_name = recipient_bank_name;
    }

    public void setRecipient_branch_name(String recipient_branch_name) {
        this.recipient_branch_name = recipient_branch_name;
    }

    public void setRecipient_cash_pickup_name(String recipient_cash_pickup_name) {
        this.recipient_cash_pickup_name = recipient_cash_pickup_name;
    }

    public void setRecipient_city(String recipient_city) {
        this.recipient_city = recipient_city;
    }

    public void setRecipient_id_value(String recipient_id_value) {
        this.recipient_id_value = recipient_id_value;
    }

    public void setRecipient_location_id(String recipient_location_id) {
        this.recipient_location_id = recipient_location_id;
    }

    public void setRecipient_name(String recipient_name) {
        this.recipient_name = recipient_name;
    }

    public void setRecipient_phone_number(String recipient_phone_number) {
        this.recipient_phone_number = recipient_phone_number;
    }

    public void setRecipient_province(String recipient_province) {
        this.recipient_province = recipient_province;
    }

    public void setReg_date(String reg_date) {
        this.reg_date = reg_date;
    }

    public void setRemittance_option(String remittance_option) {
        this.remittance_option = remittance_option;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

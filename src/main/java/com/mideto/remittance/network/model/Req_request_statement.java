package com.mideto.remittance.network.model;

/**
 * Holds an email and a year as text, so the year is not checked for format or range.
 */
public class Req_request_statement {
    private String email;
    private String year;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setYear(String year) {
        this.year = year;
    }
}

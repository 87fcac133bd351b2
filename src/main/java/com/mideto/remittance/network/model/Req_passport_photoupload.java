package com.mideto.remittance.network.model;

/**
 * Describes a passport image upload: file extension, size, creation time and contents, plus
 * passport value and expiry day. All are text, so nothing here checks that byte_size matches
 * contents.
 */
public class Req_passport_photoupload {
    private String extension;
    private String byte_size;
    private String created_at;
    private String contents;
    private String passport_value;
    private String passport_expire_day;

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setByte_size(String byte_size) {
        this.byte_size = byte_size;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    /**
     * Stores the given string as is; nothing here encodes, trims or measures it.
     */
    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setPassport_value(String passport_value) {
        this.passport_value = passport_value;
    }

    public void setPassport_expire_day(String passport_expire_day) {
        this.passport_expire_day = passport_expire_day;
    }
}

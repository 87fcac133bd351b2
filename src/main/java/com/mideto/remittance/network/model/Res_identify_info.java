/*
 * Describes a member's identity document: nationality, ID type and value, photo status, front and
 * back photo flags, passport expiry and issue dates, and a list of identifier types, each a code
 * with display text. The class and its nested type both implement Serializable, so the whole
 * object, list included, can pass through Java serialization.
 */
package com.mideto.remittance.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Res_identify_info implements Serializable {
    private String memberNationalityCode;
    private String idType;
    private String idValue;
    private String idPhotoStatus;
    /**
     * photoFront and photoBack default to false when unset, which reads the same as a missing
     * photo.
     */
    private boolean photoFront;
    private boolean photoBack;
    private String passportExpireDate;
    private String identifierIssueDate;
    private ArrayList<IdentifierType> identifierTypeList;

    public String getMemberNationalityCode() {
        return memberNationalityCode;
    }

    public String getIdType() {
        return idType;
    }

    public String getIdValue() {
        return idValue;
    }

    public String getIdPhotoStatus() {
        return idPhotoStatus;
    }

    public boolean isPhotoFront() {
        return photoFront;
    }

    public boolean isPhotoBack() {
        return photoBack;
    }

    public String getPassportExpireDate() {
        return passportExpireDate;
    }

    public String getIdentifierIssueDate() {
        return identifierIssueDate;
    }

    public ArrayList<IdentifierType> getIdentifierTypeList() {
        return identifierTypeList;
    }

    public static class IdentifierType implements Serializable {
        private String code;
        private String display;

        public String getCode() {
            return code;
        }

        public String getDisplay() {
            return display;
        }
    }
}

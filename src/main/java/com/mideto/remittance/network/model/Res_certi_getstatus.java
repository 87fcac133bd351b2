/*
 * Reports a member's verification status. It covers email and ID photo status, the ID type, a
 * remind-day count for the ID photo and the number of accounts. It also says whether a remittance
 * PIN is set, and gives passport details with the member's nationality code.
 */
package com.mideto.remittance.network.model;

public class Res_certi_getstatus {
    private String emailStatus;
    private String idPhotoStatus;
    private String idType;
    /**
     * Both counts are ints and read 0 when unset.
     */
    private int idPhotoActivateRemindDay;
    private int accountCount;
    private boolean setRemittancePin;
    /**
     * Despite the is-prefix, these two passport flags are strings, not booleans, so callers
     * compare text values, whereas setRemittancePin is a real boolean.
     */
    private String isBeforePassportIssue;
    private String isHavePassport;
    private String memberNationalityCode;
    private String passport;
    private String passportExpireDate;
    private String passportStatus;

    public String getEmailStatus() {
        return emailStatus;
    }

    public String getIdPhotoStatus() {
        return idPhotoStatus;
    }

    public String getIdType() {
        return idType;
    }

    public int getIdPhotoActivateRemindDay() {
        return idPhotoActivateRemindDay;
    }

    public int getAccountCount() {
        return accountCount;
    }

    public boolean isSetRemittancePin() {
        return setRemittancePin;
    }

    public String getIsBeforePassportIssue() {
        return isBeforePassportIssue;
    }

    public String getIsHavePassport() {
        return isHavePassport;
    }

    public String getMemberNationalityCode() {
        return memberNationalityCode;
    }

    public String getPassport() {
        return passport;
    }

    public String getPassportExpireDate() {
        return passportExpireDate;
    }

    public String getPassportStatus() {
        return passportStatus;
    }
}

package com.mideto.remittance.network.model;

/**
 * Records a membership withdrawal reason for a member, plus free text for other reasons. Every
 * field stays null until its setter runs.
 */
public class Req_reason {
    private String memberSeq;
    private String reasonForWithdrawalMembership;
    private String textForOtherReasons;

    public void setMemberSeq(String memberSeq) {
        this.memberSeq = memberSeq;
    }

    public void setReasonForWithdrawalMembership(String reasonForWithdrawalMembership) {
        this.reasonForWithdrawalMembership = reasonForWithdrawalMembership;
    }

    /**
     * Independent of the reason field; nothing here requires it when a particular reason is
     * chosen.
     */
    public void setTextForOtherReasons(String textForOtherReasons) {
        this.textForOtherReasons = textForOtherReasons;
    }
}

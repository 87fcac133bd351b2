package com.mideto.remittance.network.model;

/**
 * Holds the filters for a transaction list query: member, account, inquiry type, ordering and
 * trace info, all as unchecked text.
 */
public class Req_transaction_list {
    private String memberSeq;
    private String accountSeq;
    private String inquiryType;
    private String orderby;
    private String inquiryTraceInfo;

    public void setMemberSeq(String memberSeq) {
        this.memberSeq = memberSeq;
    }

    public void setAccountSeq(String accountSeq) {
        this.accountSeq = accountSeq;
    }

    public void setInquiryType(String inquiryType) {
        this.inquiryType = inquiryType;
    }

    public void setOrderby(String orderby) {
        this.orderby = orderby;
    }

    /**
     * Stored as given and never built or parsed in this class.
     */
    public void setInquiryTraceInfo(String inquiryTraceInfo) {
        this.inquiryTraceInfo = inquiryTraceInfo;
    }
}

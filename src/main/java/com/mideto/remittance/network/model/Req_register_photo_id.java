package com.mideto.remittance.network.model;

/**
 * Combines a member's identity document details with an image payload given as extension, byte
 * size, creation time and contents. Everything except memberSeq is text, so the size is never
 * checked against the contents.
 */
public class Req_register_photo_id {
    /**
     * Primitive int, so an unset member reads as 0 rather than null.
     */
    private int memberSeq;
    private String identifierType;
    private String identifierNumber;
    private String identifierIssueDate;
    private String passportExpireDate;
    private String extension;
    private String byteSize;
    private String createdAt;
    private String contents;

    public void setMemberSeq(int memberSeq) {
        this.memberSeq = memberSeq;
    }

    public void setIdentifierType(String identifierType) {
        this.identifierType = identifierType;
    }

    public void setIdentifierNumber(String identifierNumber) {
        this.identifierNumber = identifierNumber;
    }

    public void setIdentifierIssueDate(String identifierIssueDate) {
        this.identifierIssueDate = identifierIssueDate;
    }

    public void setPassportExpireDate(String passportExpireDate) {
        this.passportExpireDate = passportExpireDate;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setByteSize(String byteSize) {
        this.byteSize = byteSize;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }
}

/*
 * Holds a transfer to a bank account: the sender's member sequence and withdrawal account, the
 * amount, a print content text, the receiving holder name, account number and bank code, a
 * remittance password, a biometric session id, and the deduction flag.
 */
package com.mideto.remittance.network.model;

public class Req_account_number {
    private String memberSeq;
    /**
     * The password is kept as the plain string given to its setter; no hashing or encryption
     * happens in this class.
     */
    private String remittancePassword;
    private String bioSessionId;
    private String withdrawAccountSeq;
    /**
     * The amount is a String rather than a number, so any formatting or numeric check is left to
     * the caller.
     */
    private String amount;
    private String printContent;
    private String receiveAccountHolderName;
    private String receiveAccountNumber;
    private String receiveBankCode;
    // Wrapper types stay null until set, so the key is left out of the request.
    private Boolean deductsFromMainAccountIfNeeded;

    public void setMemberSeq(String memberSeq) {
        this.memberSeq = memberSeq;
    }

    public void setRemittancePassword(String remittancePassword) {
        this.remittancePassword = remittancePassword;
    }

    public void setBioSessionId(String bioSessionId) {
        this.bioSessionId = bioSessionId;
    }

    public void setWithdrawAccountSeq(String withdrawAccountSeq) {
        this.withdrawAccountSeq = withdrawAccountSeq;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setPrintContent(String printContent) {
        this.printContent = printContent;
    }

    public void setReceiveAccountHolderName(String receiveAccountHolderName) {
        this.receiveAccountHolderName = receiveAccountHolderName;
    }

    public void setReceiveAccountNumber(String receiveAccountNumber) {
        this.receiveAccountNumber = receiveAccountNumber;
    }

    public void setReceiveBankCode(String receiveBankCode) {
        this.receiveBankCode = receiveBankCode;
    }

    /**
     * Autoboxes the primitive, so the field is TRUE or FALSE after this call and stays null only
     * when the setter is never called.
     */
    public void setDeductsFromMainAccountIfNeeded(boolean deductsFromMainAccountIfNeeded) {
        this.deductsFromMainAccountIfNeeded = deductsFromMainAccountIfNeeded;
    }
}

/*
 * Models a remittance history list. Each record carries summary fields (dates, status, amounts
 * with their currency codes, rate, bank and partner) and three nested objects: a recipient, an
 * automatic sender and a manual sender. Every nested class implements Serializable, so a whole
 * record, including its recipient and sender objects, can pass through Java serialization; the
 * outer list holder does not. All values are strings that are neither parsed nor checked here, and
 * no class has setters.
 */
package com.mideto.remittance.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Res_history_getlist {
    private ArrayList<Remittances> remittances;

    /**
     * Returns the list object itself, so adding or removing entries through it changes this
     * response. The list is null until something fills it.
     */
    public ArrayList<Remittances> getRemittances() {
        return remittances;
    }

    public static class Remittances implements Serializable {
        /**
         * Two sequence identifiers are kept side by side, remittanceSeq and newRemittanceSeq.
         * Nothing here relates one to the other, so calling code must choose which one a lookup
         * needs.
         */
        private String remittanceSeq;
        private String newRemittanceSeq;
        private String regDate;
        private String status;
        private String recipientName;
        private String remittanceOption;
        private String accountType;
        private String bankName;
        /**
         * Deposit and receive amounts each pair with their own currency code field, so the two
         * amounts may be in different currencies. Both stay strings and must be parsed before any
         * arithmetic.
         */
        private String depositAmount;
        private String depositAmountCurrencyCode;
        private String receiveAmount;
        private String receiveAmountCurrencyCode;
        /**
         * The rate is a string too, and the class does not link it to the two amounts.
         */
        private String publicRate;
        private String csContact;
        private String partnerCompany;
        /**
         * Recipient, senderAuto and senderManual are separate references. Nothing in this class
         * requires either sender to be set or forbids both, and each may be null, so readers must
         * check before dereferencing.
         */
        private Recipient recipient;
        private SenderAuto senderAuto;
        private SenderManual senderManual;

        public String getRemittanceSeq() {
            return remittanceSeq;
        }

        public String getNewRemittanceSeq() {
            return newRemittanceSeq;
        }

        public String getRegDate() {
            return regDate;
        }

        public String getStatus() {
            return status;
        }

        public String getRecipientName() {
            return recipientName;
        }

        public String getRemittanceOption() {
            return remittanceOption;
        }

        public String getAccountType() {
            return accountType;
        }

        public String getBankName() {
            return bankName;
        }

        public String getDepositAmount() {
            return depositAmount;
        }

        public String getDepositAmountCurrencyCode() {
            return depositAmountCurrencyCode;
        }

        public String getReceiveAmount() {
            return receiveAmount;
        }

        public String getReceiveAmountCurrencyCode() {
            return receiveAmountCurrencyCode;
        }

        public String getPublicRate() {
            return publicRate;
        }

        public String getCsContact() {
            return csContact;
        }

        public String getPartnerCompany() {
            return partnerCompany;
        }

        public Recipient getRecipient() {
            return recipient;
        }

        public SenderAuto getSenderAuto() {
            return senderAuto;
        }

        public SenderManual getSenderManual() {
            return senderManual;
        }
    }

    /**
     * Gathers details for many payout forms in one flat class: bank fields (account number,
     * branch, BSB, sort code, routing number, IBAN, SWIFT/BIC), mobile wallet numbers, a card
     * number and cash pickup fields. Nothing here checks which fields are present, so any getter
     * may return null.
     */
    public static class Recipient implements Serializable {
        private String accountNumber;
        private String addressDetails;
        private String agent;
        private String alipayId;
        private String applicablePeriod;
        private String bankCode;
        private String bankName;
        private String bkashNumber;
        private String branch;
        private String bsbCode;
        private String cardNumber;
        private String cashPickupPinNumber;
        private String city;
        /**
         * Holds the date of birth as a string in whatever format the source used; no date parsing
         * happens here.
         */
        private String dateOfBirth;
        private String gcashNumber;
        private String ibanNumber;
        private String mtcn;
        private String mtoAccountType;
        private String payerId;
        private String phoneNumber;
        private String province;
        private String rocketNumber;
        private String routingNo;
        private String sortCode;
        private String swiftBic;
        private String voteNumber;

        public String getAccountNumber() {
            return accountNumber;
        }

        public String getAddressDetails() {
            return addressDetails;
        }

        public String getAgent() {
            return agent;
        }

        public String getAlipayId() {
            return alipayId;
        }

        public String getApplicablePeriod() {
            return applicablePeriod;
        }

        public String getBankCode() {
            return bankCode;
        }

        public String getBankName() {
            return bankName;
        }

        public String getBkashNumber() {
            return bkashNumber;
        }

        public String getBranch() {
            return branch;
        }

        public String getBsbCode() {
            return bsbCode;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public String getCashPickupPinNumber() {
            return cashPickupPinNumber;
        }

        public String getCity() {
            return city;
        }

        public String getDateOfBirth() {
            return dateOfBirth;
        }

        public String getGcashNumber() {
            return gcashNumber;
        }

        public String getIbanNumber() {
            return ibanNumber;
        }

        public String getMtcn() {
            return mtcn;
        }

        public String getMtoAccountType() {
            return mtoAccountType;
        }

        public String getPayerId() {
            return payerId;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getProvince() {
            return province;
        }

        public String getRocketNumber() {
            return rocketNumber;
        }

        public String getRoutingNo() {
            return routingNo;
        }

        public String getSortCode() {
            return sortCode;
        }

        public String getSwiftBic() {
            return swiftBic;
        }

        public String getVoteNumber() {
            return voteNumber;
        }
    }

    /**
     * Holds the sender's name, phone number and calling code as separate fields, one account
     * number, and a deposit amount with its currency and fee, all as strings. The currency field
     * here is depositAmountCurrency, while the parent record uses depositAmountCurrencyCode, so
     * name-based mapping needs the right key for each class. Nothing keeps these fields in step
     * with the parent's amounts.
     */
    public static class SenderAuto implements Serializable {
        private String name;
        private String phoneNumber;
        /**
         * The calling code is stored apart from phoneNumber, so a full dialable number needs the
         * caller to join the two.
         */
        private String callingCode;
        private String accountNumber;
        private String depositAmount;
        private String depositAmountCurrency;
        private String fee;

        public String getName() {
            return name;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getCallingCode() {
            return callingCode;
        }

        public String getAccountNumber() {
            return accountNumber;
        }

        public String getDepositAmount() {
            return depositAmount;
        }

        public String getDepositAmountCurrency() {
            return depositAmountCurrency;
        }

        public String getFee() {
            return fee;
        }
    }

    /**
     * Declares its own name, phone, amount, currency and fee fields rather than inheriting them
     * from SenderAuto. It adds two account sets: bankNameKor with accountNumber, and a deposit
     * account given by Korean and English bank names, an account number and a depositer name, plus
     * a depositUntil string.
     */
    public static class SenderManual implements Serializable {
        private String name;
        private String phoneNumber;
        private String callingCode;
        private String bankNameKor;
        private String accountNumber;
        private String depositBankNameKor;
        private String depositBankNameEng;
        private String depositAccountNumber;
        private String depositerName;
        private String depositAmount;
        private String depositAmountCurrency;
        private String fee;
        /**
         * Holds depositUntil as an unparsed string, so any deadline comparison must parse it first
         * and handle null.
         */
        private String depositUntil;

        public String getName() {
            return name;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getCallingCode() {
            return callingCode;
        }

        public String getBankNameKor() {
            return bankNameKor;
        }

        public String getAccountNumber() {
            return accountNumber;
        }

        public String getDepositBankNameKor() {
            return depositBankNameKor;
        }

        public String getDepositBankNameEng() {
            return depositBankNameEng;
        }

        public String getDepositAccountNumber() {
            return depositAccountNumber;
        }

        public String getDepositerName() {
            return depositerName;
        }

        public String getDepositAmount() {
            return depositAmount;
        }

        public String getDepositAmountCurrency() {
            return depositAmountCurrency;
        }

        public String getFee() {
            return fee;
        }

        public String getDepositUntil() {
            return depositUntil;
        }
    }
}

/*
 * Describes one wallet history entry: serviceReferenceType, date, time and useType strings, then
 * ten detail blocks named ChargeInfo, PayInfo, TossInfo, FriendRemittanceInfo, RemInfo, DomInfo,
 * TopupInfo, AtmWithdrawInfo, CheckCardInfo and TrafficCardInfo. Each block is its own static
 * class with read-only fields apart from one setter in PayInfo. A block left unassigned stays
 * null, so callers must null-check before reading it. Nothing in this class ties
 * serviceReferenceType or useType to which block is set.
 */
package com.mideto.remittance.network.model;

public class Res_wallet_history_detail {
    /**
     * The two type strings and the split date and time strings are kept as given, with no parsing
     * here.
     */
    private String serviceReferenceType;
    private String date;
    private String time;
    private String useType;
    /**
     * Each of these ten block fields may be null on its own, and any mix of them can be set, since
     * the class enforces no rule that exactly one is present.
     */
    private ChargeInfo chargeInfo;
    private PayInfo payInfo;
    private TossInfo tossInfo;
    private FriendRemittanceInfo friendRemittanceInfo;
    private RemInfo remInfo;
    private DomInfo domInfo;
    private TopupInfo topupInfo;
    private AtmWithdrawInfo atmWithdrawInfo;
    private CheckCardInfo checkCardInfo;
    private TrafficCardInfo trafficCardInfo;

    public String getServiceReferenceType() {
        return serviceReferenceType;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getUseType() {
        return useType;
    }

    /**
     * Each block getter returns the held object itself, or null if that block is unset.
     */
    public ChargeInfo getChargeInfo() {
        return chargeInfo;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public TossInfo getTossInfo() {
        return tossInfo;
    }

    public FriendRemittanceInfo getFriendRemittanceInfo() {
        return friendRemittanceInfo;
    }

    public RemInfo getRemInfo() {
        return remInfo;
    }

    public DomInfo getDomInfo() {
        return domInfo;
    }

    public TopupInfo getTopupInfo() {
        return topupInfo;
    }

    public AtmWithdrawInfo getAtmWithdrawInfo() {
        return atmWithdrawInfo;
    }

    public CheckCardInfo getCheckCardInfo() {
        return checkCardInfo;
    }

    public TrafficCardInfo getTrafficCardInfo() {
        return trafficCardInfo;
    }

    /**
     * Groups a withdrawal side (bank names, account number, holder name), a card number, an int
     * amount and a status, and a deposit side with a depositUntil string, bank names, account
     * number and depositer name.
     */
    public static class ChargeInfo {
        private String payMethodType;
        private String withdrawBankNameKor;
        private String withdrawBankNameEng;
        private String withdrawAccountNumber;
        private String withdrawHolderName;
        private String cardNumber;
        /**
         * An int amount, 0 when the value was never assigned.
         */
        private int amount;
        private String status;
        /**
         * A string; this class does not compare it with any clock.
         */
        private String depositUntil;
        private String depositBankNameKor;
        private String depositBankNameEng;
        private String depositAccountNumber;
        private String depositerName;

        public String getPayMethodType() {
            return payMethodType;
        }

        public String getWithdrawBankNameKor() {
            return withdrawBankNameKor;
        }

        public String getWithdrawBankNameEng() {
            return withdrawBankNameEng;
        }

        public String getWithdrawAccountNumber() {
            return withdrawAccountNumber;
        }

        public String getWithdrawHolderName() {
            return withdrawHolderName;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public int getAmount() {
            return amount;
        }

        public String getStatus() {
            return status;
        }

        public String getDepositUntil() {
            return depositUntil;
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
    }

    /**
     * Describes a payment with appTxnPaySeq, a merchant code and name, an int amount and a
     * refundable flag.
     */
    public static class PayInfo {
        private String appTxnPaySeq;
        private String paymentMerchantCode;
        private String merchantName;
        private int amount;
        /**
         * Stays false unless assigned from outside the class.
         */
        private boolean refundable;

        public String getAppTxnPaySeq() {
            return appTxnPaySeq;
        }

        public String getPaymentMerchantCode() {
            return paymentMerchantCode;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public int getAmount() {
            return amount;
        }

        /**
         * The only setter in any detail block, so amount is the one PayInfo value that can change
         * after creation.
         */
        public void setAmount(int amount) {
            this.amount = amount;
        }

        public boolean isRefundable() {
            return refundable;
        }
    }

    /**
     * Records a transfer with a type string and two sides, from and to, each with an int amount, a
     * currency and a card number.
     */
    public static class TossInfo {
        private String type;
        /**
         * fromAmount and toAmount are stored separately with their own currencies; nothing here
         * converts one into the other.
         */
        private int fromAmount;
        private String fromCurrency;
        private String fromCardNumber;
        private int toAmount;
        private String toCurrency;
        private String toCardNumber;

        public String getType() {
            return type;
        }

        public int getFromAmount() {
            return fromAmount;
        }

        public String getFromCurrency() {
            return fromCurrency;
        }

        public String getFromCardNumber() {
            return fromCardNumber;
        }

        public int getToAmount() {
            return toAmount;
        }

        public String getToCurrency() {
            return toCurrency;
        }

        public String getToCardNumber() {
            return toCardNumber;
        }
    }

    /**
     * Combines a status string, a withdrawal account with bank names and holder name, a
     * destination card number, an int amount and a currency.
     */
    public static class FriendRemittanceInfo {
        private String friendRemittanceStatus;
        private String withdrawAccountNumber;
        private String withdrawBankNameKor;
        private String withdrawBankNameEng;
        private String withdrawHolderName;
        private String toCardNumber;
        private int amount;
        private String currency;

        public String getFriendRemittanceStatus() {
            return friendRemittanceStatus;
        }

        public String getWithdrawAccountNumber() {
            return withdrawAccountNumber;
        }

        public String getWithdrawBankNameKor() {
            return withdrawBankNameKor;
        }

        public String getWithdrawBankNameEng() {
            return withdrawBankNameEng;
        }

        public String getWithdrawHolderName() {
            return withdrawHolderName;
        }

        public String getToCardNumber() {
            return toCardNumber;
        }

        public int getAmount() {
            return amount;
        }

        public String getCurrency() {
            return currency;
        }
    }

    /**
     * Holds a country name, a withdrawCardNumber, an int amount and a currency; TopupInfo declares
     * the same four fields but is a separate type.
     */
    public static class RemInfo {
        private String countryName;
        private String withdrawCardNumber;
        private int amount;
        private String currency;

        public String getCountryName() {
            return countryName;
        }

        public String getWithdrawCardNumber() {
            return withdrawCardNumber;
        }

        public int getAmount() {
            return amount;
        }

        public String getCurrency() {
            return currency;
        }
    }

    /**
     * Holds the receiving bank names in Korean and English, the receiving account number and name,
     * a withdrawCardNumber and an int amount; unlike RemInfo and TopupInfo it has no currency
     * field.
     */
    public static class DomInfo {
        private String receiverBankNameKor;
        private String receiverBankNameEng;
        private String receiverAccountNumber;
        private String receiverName;
        private String withdrawCardNumber;
        private int amount;

        public String getReceiverBankNameKor() {
            return receiverBankNameKor;
        }

        public String getReceiverBankNameEng() {
            return receiverBankNameEng;
        }

        public String getReceiverAccountNumber() {
            return receiverAccountNumber;
        }

        public String getReceiverName() {
            return receiverName;
        }

        public String getWithdrawCardNumber() {
            return withdrawCardNumber;
        }

        public int getAmount() {
            return amount;
        }
    }

    /**
     * Has the same four fields as RemInfo but is its own type, so code handling both must read
     * each one separately.
     */
    public static class TopupInfo {
        private String countryName;
        private String withdrawCardNumber;
        private int amount;
        private String currency;

        public String getCountryName() {
            return countryName;
        }

        public String getWithdrawCardNumber() {
            return withdrawCardNumber;
        }

        public int getAmount() {
            return amount;
        }

        public String getCurrency() {
            return currency;
        }
    }

    /**
     * The smallest block: a withdrawCardNumber and an int amount, with no currency.
     */
    public static class AtmWithdrawInfo {
        private String withdrawCardNumber;
        private int amount;

        public String getWithdrawCardNumber() {
            return withdrawCardNumber;
        }

        public int getAmount() {
            return amount;
        }
    }

    /**
     * Pairs an int inputCode and a rewardRate string with card numbers, a merchant name and an int
     * amount.
     */
    public static class CheckCardInfo {
        /**
         * An int with no meaning defined in this class; it reads 0 when absent.
         */
        private int inputCode;
        /**
         * A string, so it must be parsed before any reward is computed from amount.
         */
        private String rewardRate;
        private String checkCardNumber;
        private String merchantName;
        private String withdrawCardNumber;
        private int amount;

        public int getInputCode() {
            return inputCode;
        }

        public String getRewardRate() {
            return rewardRate;
        }

        public String getCheckCardNumber() {
            return checkCardNumber;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public String getWithdrawCardNumber() {
            return withdrawCardNumber;
        }

        public int getAmount() {
            return amount;
        }
    }

    /**
     * Holds the traffic card number, a fromCardNumber, an int amount and a currency.
     */
    public static class TrafficCardInfo {
        private String trafficCardNumber;
        private String fromCardNumber;
        private int amount;
        private String currency;

        public String getTrafficCardNumber() {
            return trafficCardNumber;
        }

        public String getFromCardNumber() {
            return fromCardNumber;
        }

        public int getAmount() {
            return amount;
        }

        public String getCurrency() {
            return currency;
        }
    }
}

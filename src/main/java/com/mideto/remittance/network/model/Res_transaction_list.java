/*
 * Holds transaction history: fromDate and toDate strings, a nextPageYn string, an inquiryTraceInfo
 * string and a list of History rows. Each row keeps date and time strings, print content, an inout
 * type, integer amounts for the transaction and for the balance after it, and a transaction type.
 */
package com.mideto.remittance.network.model;

import java.util.ArrayList;

public class Res_transaction_list {
    private String fromDate;
    private String toDate;
    /**
     * nextPageYn and inquiryTraceInfo are plain strings; this class neither reads them nor builds
     * any follow-up request.
     */
    private String nextPageYn;
    private String inquiryTraceInfo;
    private ArrayList<History> resList;

    public String getFromDate() {
        return fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public String getNextPageYn() {
        return nextPageYn;
    }

    public String getInquiryTraceInfo() {
        return inquiryTraceInfo;
    }

    public ArrayList<History> getResList() {
        return resList;
    }

    public static class History {
        private String tranDate;
        private String tranTime;
        private String printContent;
        private String inoutType;
        /**
         * int amounts default to 0 when absent, so a missing value looks the same as zero.
         */
        private int tranAmt;
        private int afterBalanceAmt;
        private String tranType;

        public String getTranDate() {
            return tranDate;
        }

        public String getTranTime() {
            return tranTime;
        }

        public String getPrintContent() {
            return printContent;
        }

        public String getInoutType() {
            return inoutType;
        }

        public int getTranAmt() {
            return tranAmt;
        }

        public int getAfterBalanceAmt() {
            return afterBalanceAmt;
        }

        public String getTranType() {
            return tranType;
        }
    }
}

/*
 * Holds a list of notices, each with a sequence id, a title, a body and a repeat flag.
 */
package com.mideto.remittance.network.model;

import java.util.ArrayList;

public class Res_mto_notice {
    private ArrayList<MtoNotice> mtoNoticeList;

    public ArrayList<MtoNotice> getMtoNoticeList() {
        return mtoNoticeList;
    }

    public static class MtoNotice {
        private String mtoNoticeSeq;
        private String title;
        private String body;
        /**
         * repeat defaults to false when unset, so a notice with no flag reads as non-repeating.
         */
        private boolean repeat;

        public String getMtoNoticeSeq() {
            return mtoNoticeSeq;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public boolean isRepeat() {
            return repeat;
        }
    }
}

/*
 * Holds a list of recent recipients, each with first, middle and last name, a name_on_account and
 * a phone number as separate strings.
 */
package com.mideto.remittance.network.model;

import java.util.ArrayList;

public class Res_remi_recipient_recently {
    private ArrayList<recipients> recipientsList;

    public ArrayList<recipients> getRecipientsList() {
        return recipientsList;
    }

    public static class recipients {
        /**
         * Name parts are stored separately and the class never joins them; name_on_account is an
         * independent field, not derived from them.
         */
        private String first_name;
        private String middle_name;
        private String last_name;
        private String name_on_account;
        private String phone_number;

        public String getFirst_name() {
            return first_name;
        }

        public String getMiddle_name() {
            return middle_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getName_on_account() {
            return name_on_account;
        }

        public String getPhone_number() {
            return phone_number;
        }
    }
}

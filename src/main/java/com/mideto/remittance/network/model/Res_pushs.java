/*
 * Holds a list of messages, each with a title, body text, a createdAt string and a mutable expend
 * flag.
 */
package com.mideto.remittance.network.model;

import java.util.ArrayList;

public class Res_pushs {
    private ArrayList<Message> messages;

    public ArrayList<Message> getMessages() {
        return messages;
    }

    public static class Message {
        private String title;
        private String message;
        private String createdAt;
        /**
         * The only field with a setter; it starts false and can be toggled locally, independent of
         * the read-only fields beside it.
         */
        private boolean expend;

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public boolean isExpend() {
            return expend;
        }

        public void setExpend(boolean expend) {
            this.expend = expend;
        }
    }
}

/*
 * Returns an Otp with a key and its creation and due times, all as strings.
 */
package com.mideto.remittance.network.model;

public class Res_atm_request {
    private Otp otp;

    public Otp getOtp() {
        return otp;
    }

    /**
     * A static nested class, so it can be built without an enclosing Res_atm_request.
     */
    public static class Otp {
        private String key;
        private String createAt;
        private String dueAt;

        public String getKey() {
            return key;
        }

        public String getCreateAt() {
            return createAt;
        }

        public String getDueAt() {
            return dueAt;
        }
    }
}

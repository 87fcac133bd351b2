package com.mideto.remittance.contants;

/**
 * Settings of the biometric (FIDO) login service: the codes the service knows this app by, and
 * the preference key the registered member is kept under.
 */
public class Bio {

    public static final String COMPANY_CODE = "MIDETO";

    public static final String PRE_KEY = "BIO_MEMBER_SEQ";

    public static String getServiceCode() {
        return "REMITTANCE";
    }
}

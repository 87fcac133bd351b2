/*
 * Declares an empty class that holds no data.
 */
package com.mideto.remittance.network.model;

public class Res_signup_getphone_check_certi {
}

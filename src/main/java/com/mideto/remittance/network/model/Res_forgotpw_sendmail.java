/*
 * Empty class with no fields, so instances hold no data at all.
 */
package com.mideto.remittance.network.model;

public class Res_forgotpw_sendmail {
}

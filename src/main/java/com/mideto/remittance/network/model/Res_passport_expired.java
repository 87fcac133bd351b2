/*
 * Has no fields or methods, so instances carry no data.
 */
package com.mideto.remittance.network.model;

public class Res_passport_expired {
}

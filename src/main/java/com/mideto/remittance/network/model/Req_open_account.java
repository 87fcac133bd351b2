/*
 * Declares an empty request type with no fields or methods.
 */
package com.mideto.remittance.network.model;

public class Req_open_account {
}

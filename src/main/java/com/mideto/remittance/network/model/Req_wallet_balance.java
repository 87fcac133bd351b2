package com.mideto.remittance.network.model;

/**
 * Declares an empty request type with no fields or methods.
 */
public class Req_wallet_balance {
}

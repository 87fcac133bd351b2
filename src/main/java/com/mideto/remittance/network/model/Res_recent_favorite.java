/*
 * Declares an empty class with no fields, so instances carry no data.
 */
package com.mideto.remittance.network.model;

public class Res_recent_favorite {
}

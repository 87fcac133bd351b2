/*
 * Adds no fields or methods, so it carries exactly what the Res superclass holds.
 */
package com.mideto.remittance.network.model;

public class Res_RegisterFavorite extends Res {
}

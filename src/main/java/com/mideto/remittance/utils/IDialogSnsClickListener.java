/*
 * Three no-argument callbacks, facebook, google and email; which method is called identifies the
 * choice.
 */
package com.mideto.remittance.utils;

public interface IDialogSnsClickListener {
    void facebook();
    void google();
    void email();
}

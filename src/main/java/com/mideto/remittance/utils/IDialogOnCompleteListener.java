/*
 * A single no-argument callback, complete, that signals completion without passing data.
 */
package com.mideto.remittance.utils;

public interface IDialogOnCompleteListener {
    void complete();
}

/*
 * Two-button dialog callback; DynamicMPMDialog calls only btn1, then dismisses.
 */
package com.mideto.remittance.utils;

public interface IDialogOnClickListener {
    void btn1();
    void btn2();
}

/*
 * A callback whose getData method hands an Intent of data to the implementer.
 */
package com.mideto.remittance.utils;

import android.content.Intent;

public interface IDialogOnDataSendListener {
    void getData(Intent data);
}

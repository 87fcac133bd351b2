/*
 * A callback whose onItemClick delivers the clicked item's data as an Intent.
 */
package com.mideto.remittance.utils;

import android.content.Intent;

public interface IDialogOnItemClickListener {
    void onItemClick(Intent data);
}

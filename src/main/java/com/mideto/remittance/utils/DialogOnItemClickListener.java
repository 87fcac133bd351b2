/*
 * Declares a callback with the same arguments as AdapterView.OnItemClickListener.onItemClick.
 */
package com.mideto.remittance.utils;

import android.view.View;
import android.widget.AdapterView;

public interface DialogOnItemClickListener {
    void onItemClick(AdapterView<?> parent, View view, int position, long id);
}

package com.mideto.remittance.listener;

import android.content.Intent;

/**
 * Callbacks for an item chosen with a result Intent and an auto-main flag change.
 */
public interface AccountListener {
    void onItemClick(Intent result);
    void onChangeAutoMain(boolean isMain);
}

package com.mideto.remittance.listener;

import android.content.Intent;

/**
 * Reports success with a String key, or failure carrying an Intent result.
 */
public interface BioListener {
    void success(String key);

    void fail(Intent result);
}

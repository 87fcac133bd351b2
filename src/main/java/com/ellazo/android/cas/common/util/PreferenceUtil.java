package com.ellazo.android.cas.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @brief SharedPreference 유틸
 */
public final class PreferenceUtil {

    /**
     * Stores the value in the preferences named after the package, the file the bio executors
     * keep "deviceID" in.
     */
    public static void putSharedPreference(Context context, String key, String value) {

        String package_name = context.getPackageName();
        SharedPreferences preferences = context.getSharedPreferences(package_name.trim(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }
}

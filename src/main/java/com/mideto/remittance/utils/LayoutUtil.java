/*
 * Sets a view's background from a drawable resource, loaded through ContextCompat, and picks the
 * setter by platform level so the same call works on old and new devices.
 */
package com.mideto.remittance.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;

public class LayoutUtil {
    public static void setBackgroundDrawable(Context context, View v, int drawableId) {
        int sdkInt = Build.VERSION.SDK_INT;
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        // setBackground exists only from API 16 (JELLY_BEAN), so older devices fall back to
        // setBackgroundDrawable.
        if(sdkInt < Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackgroundDrawable(drawable);
        } else {
            v.setBackground(drawable);
        }
    }
}

/*
 * Reads the screen density and turns dp into pixels with it.
 */
package io.torberen.torberen_android_framework.View;

import android.app.Activity;

/**
 * Screen density helpers for the call views.
 */
public class Utils {

    public static float getdensity(Activity activity) {
        return activity.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(int dp, float density) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which gives 5.
        return Math.round(dp * density);
    }
}

package io.torberen.torberen_android_framework.Utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.UUID;

public class SCUtils {

    /**
     * Before Android M permissions are granted at install, so this is true there.
     */
    public static boolean checkPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * A new random UUID string, used for call and session ids.
     */
    public static String generateRandomIdentifier() {
        return UUID.randomUUID().toString();
    }
}

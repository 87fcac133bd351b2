// Stand-in for the TedPermission library (not served by Maven Central): with(context) gives a
// builder; check() starts TedPermissionActivity, which asks for the permissions not yet granted
// through the platform's own permission request (and reports at once when there are none). The rationale
// and denied-dialog texts are taken and not shown.
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class TedPermission {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PermissionListener listener;
        private String[] permissions = new String[0];

        Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder setRationaleTitle(String title) {
            return this;
        }

        public Builder setRationaleMessage(String message) {
            return this;
        }

        public Builder setRationaleConfirmText(String text) {
            return this;
        }

        public Builder setDeniedTitle(String title) {
            return this;
        }

        public Builder setDeniedMessage(String message) {
            return this;
        }

        public Builder setGotoSettingButtonText(String text) {
            return this;
        }

        public Builder setDeniedCloseButtonText(String text) {
            return this;
        }

        public void check() {
            ArrayList<String> needed = new ArrayList<>();
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    needed.add(permission);
                }
            }
            TedPermissionActivity.listeners.push(listener);
            Intent intent = new Intent(context, TedPermissionActivity.class);
            intent.putExtra(TedPermissionActivity.EXTRA_PERMISSIONS, needed.toArray(new String[0]));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}

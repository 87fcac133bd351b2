// Stand-in for the TedPermission library (not served by Maven Central): the transparent screen
// that asks for the permissions through Activity.requestPermissions and tells the waiting
// PermissionListener which of them are still not granted.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;

public class TedPermissionActivity extends Activity {

    static final String EXTRA_PERMISSIONS = "permissions";
    static final Deque<PermissionListener> listeners = new ArrayDeque<>();
    private static final int REQUEST_PERMISSIONS = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getStringArrayExtra(EXTRA_PERMISSIONS).length == 0) {
            onRequestPermissionsResult(REQUEST_PERMISSIONS, new String[0], new int[0]);
        } else if (savedInstanceState == null) {
            requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : getIntent().getStringArrayExtra(EXTRA_PERMISSIONS)) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        finish();
        PermissionListener listener = listeners.pop();
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
        } else {
            // The denial is reported at once, without the denied-message dialog that the
            // TedPermission library can show before calling onPermissionDenied.
            listener.onPermissionDenied(denied);
        }
    }
}

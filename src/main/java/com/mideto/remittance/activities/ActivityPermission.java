/*
 * Screen with no layout that requests camera, storage-read, storage-write and network-state
 * permissions through TedPermission as soon as it is created, with rationale and denied dialogs
 * using app strings. If all are granted, it opens ActivityIntro and finishes. If any is denied, it
 * shows a toast and finishes. A result carrying the PERMISSION request code is handled separately
 * on Android 11 and later by checking all-files access.
 */
package com.mideto.remittance.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.utils.HLog;

import java.util.List;

public class ActivityPermission extends BaseActivity {
    /**
     * Request code matched in onActivityResult. Results with any other code fall through to the
     * default handling.
     */
    public static final int PERMISSION = 12345;
    @SuppressLint({"NewApi", "WrongConstant"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HLog.i("hyt", " ActivityPermission ");
        checkPermission();
    }

    public void checkPermission() {
        // TedPermission calls exactly one of these methods once its request and dialogs are done.
        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                HLog.i("hyt"," 권한모두허용 ");
                Intent i = new Intent(ActivityPermission.this, ActivityIntro.class);
                // SINGLE_TOP reuses an ActivityIntro instance that is already on top instead of
                // stacking a new one.
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                finish();

            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                Toast.makeText(ActivityPermission.this, getString(R.string.str_tst_permission_content1), Toast.LENGTH_SHORT).show();
                // After a denial the screen closes, so the intro screen is never reached from this
                // path.
                finish();
            }
        };

        TedPermission.with(this)
                .setPermissionListener(permissionlistener)
                .setRationaleTitle(getString(R.string.str_txt_permission_content2))
                .setRationaleMessage(getString(R.string.str_txt_permission_content3))
                .setRationaleConfirmText(getString(R.string.str_txt_permission_content4))
                .setDeniedTitle(getString(R.string.str_txt_permission_content2))
                .setDeniedMessage(getString(R.string.str_txt_permission_content6))
                .setGotoSettingButtonText(getString(R.string.str_txt_permission_content7))
                .setDeniedCloseButtonText(getString(R.string.str_txt_permission_content8))
                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE)
                .check();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PERMISSION) {
            // The all-files check exists only from API 30. On older versions, a result with this
            // code is ignored and the activity stays open.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    Intent i = new Intent(ActivityPermission.this, ActivityIntro.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(i);
                } else {
                    Toast.makeText(this, getString(R.string.str_tst_permission_content1), Toast.LENGTH_SHORT).show();
                }
                // Finishes whether or not all-files access was granted. Only the granted case
                // starts ActivityIntro first.
                finish();
            }
        }
    }
}

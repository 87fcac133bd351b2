/*
 * Runs the first ID-photo capture step of certification: a button checks runtime permissions, then
 * gets a photo from the camera screen or the gallery, and hands off to the certification activity
 * when the photo file exists. The permission grant opens the source chooser, but users with
 * nationality code KR skip the chooser and go straight to the camera. Each source is started for
 * result under its own request code, and onActivityResult takes the branch for that code. The
 * gallery branch re-encodes the picked image into the same id_photo.jpg that the camera screen is
 * expected to write, in an app subfolder of the external pictures directory. Unlike the
 * rejected-photo screen, this one shows a toast when the camera file is missing, and it hides the
 * shared loading animation through HUtils rather than through the activity.
 */
package com.mideto.remittance.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityCameraPreview;
import com.mideto.remittance.activities.ActivityCertification;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class FragCertiPhotoIdShoot extends BaseFragment implements View.OnClickListener {

    private Button nextButton;

    /**
     * Request codes that onActivityResult uses to tell camera results from gallery results; the
     * two values must stay different.
     */
    private int cameraRequestCode = 10000;
    private int pickRequestCode = 10001;

    /**
     * Casts the host, so this fragment is meant to live only inside ActivityCertification; any
     * other host throws ClassCastException here.
     */
    private ActivityCertification getCertiActivity() {
        return (ActivityCertification) getActivity();
    }

    public static FragCertiPhotoIdShoot newInstance(Bundle bundle) {
        FragCertiPhotoIdShoot fragment = new FragCertiPhotoIdShoot();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Asks TedPermission for camera, both external-storage permissions and network state. The
     * chooser opens only through onPermissionGranted, which the library calls once every listed
     * permission is granted. On refusal, the library shows the rationale and denied dialogs built
     * from these strings, including a button to the app settings. The denied callback itself only
     * shows a toast, so the user has to tap the button again after granting.
     */
    public void checkPermission(){

        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                selectImageDialog();
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                Toast.makeText(getCertiActivity(), getString(R.string.str_tst_permission_content1), Toast.LENGTH_SHORT).show();
            }

        };
        TedPermission.with(getActivity())
                .setPermissionListener(permissionListener)
                .setRationaleTitle(getString(R.string.str_txt_permission_content2))
                .setRationaleMessage(getString(R.string.str_txt_permission_content3))
                .setRationaleConfirmText(getString(R.string.str_txt_permission_content4))
                .setDeniedTitle(getString(R.string.str_txt_permission_content2))
                .setDeniedMessage(getString(R.string.str_txt_permission_content6))
                .setGotoSettingButtonText(getString(R.string.str_txt_permission_content7))
                .setDeniedCloseButtonText(getString(R.string.str_txt_permission_content8))
                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.ACCESS_NETWORK_STATE)
                .check();
    }

    /**
     * Cancelled results and unknown request codes skip both branches and only hide the loading
     * animation.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == cameraRequestCode) {
                // The camera screen must have saved to this exact folder and file name for the
                // flow to move on.
                String path = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/mideto";
                File file = new File(path, "id_photo.jpg");
                if(file.exists()) {
                    getCertiActivity().onShowCertiGetPhoto();
                } else {
                    // A successful camera result with no file on disk is treated as a failed
                    // capture.
                    Toast.makeText(getCertiActivity(), getString(R.string.str_tst_authentication_content1), Toast.LENGTH_SHORT).show();
                }
            }
        }

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == pickRequestCode) {
                // A pick result without an intent returns here, so HideLoadingAnimation at the end
                // is not reached.
                if (data == null) return;

                Uri uri = data.getData();
                if (uri != null) {
                    saveIdPhoto(uri);
                } else {
                    Toast.makeText(getCertiActivity(), getString(R.string.str_tst_authentication_content1), Toast.LENGTH_SHORT).show();
                }
            }
        }

        logMessage("yck", "HideLoadingAnimation()");
        // Hides the loading animation for every result except the early return above.
        HUtils.HideLoadingAnimation();
    }

    @Override
    public void onClick(View v) {
        // The button goes through the permission check first, so neither the chooser nor the
        // camera can start without the required permissions.
        if (v.equals(nextButton)) {
            checkPermission();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_certi_photo_idshoot, container, false);

        nextButton = rootView.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        nextButton.setEnabled(true);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        getCertiActivity().fragmentEventTracking(getCertiActivity(), this);
        HLog.d("hyt", "FragCertiPhotoIdShoot onStart");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HLog.d("hyt", "FragCertiPhotoIdShoot onDestroy");
    }

    public void selectImageDialog(){

        // Korean nationals go straight to the camera; others may also pick from the gallery
        if("KR".equals(getCertiActivity().getApp().mBaseUser.getNationality_country_code())) {
            takeFromCamera();
        } else {
            // Any other nationality, including a null code (the equals check is written to be
            // null-safe), gets the two-option dialog. Each option starts its activity before
            // dismissing, so the dialog closes whichever option is chosen.
            final Dialog dialog = new Dialog(getCertiActivity());
            LayoutInflater inflater = getCertiActivity().getLayoutInflater();
            View view = inflater.inflate(R.layout.dialog_take_pick, null, false);

            TextView tvCamera = view.findViewById(R.id.dialog_take);
            TextView tvGallery = view.findViewById(R.id.dialog_pick);
            tvCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takeFromCamera();
                    dialog.dismiss();
                }
            });
            tvGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGallery();
                    dialog.dismiss();
                }
            });
            dialog.setContentView(view);
            dialog.show();
        }
    }

    /**
     * Called both from the dialog and directly for KR users. CLEAR_TOP reuses a camera preview
     * activity that is already in the task rather than stacking another one.
     */
    public void takeFromCamera() {
        Intent intent = new Intent(getCertiActivity(), ActivityCameraPreview.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, cameraRequestCode);
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        String[] mimeTypes = {"image/jpeg", "image/png"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(intent, pickRequestCode);
    }

    /**
     * Decodes the picked image through the content resolver and writes it as JPEG at quality 90
     * over the shared id-photo file. It then requests a media scan and advances the certification
     * flow. A null bitmap or an IOException anywhere in this chain shows the same toast and does
     * not advance.
     */
    private void saveIdPhoto(Uri uri) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getCertiActivity().getContentResolver(), uri);
            if(bitmap != null) {
                String path = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();
                FileOutputStream fOutputStream;
                File idPhotoFolder = new File(path + "/mideto");
                // Creates the subfolder on first use; if it already exists, this call changes
                // nothing.
                idPhotoFolder.mkdirs();
                File idPhotoFile = new File(idPhotoFolder,"id_photo.jpg");
                if(idPhotoFile.exists()) {
                    idPhotoFile.delete();
                }
                // Opening the stream can throw IOException, for example when the folder could not
                // be created; the outer catch turns that into the toast.
                fOutputStream = new FileOutputStream(idPhotoFile);

                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOutputStream);
                    fOutputStream.flush();
                } finally {
                    // The close in finally runs even when compress or flush throws, and the
                    // exception still reaches the outer catch.
                    fOutputStream.close();
                }
                // The scan runs asynchronously and its callback only logs, so advancing below does
                // not wait for it.
                MediaScannerConnection.scanFile(getCertiActivity(), new String[]{idPhotoFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        HLog.d("@@@", "@@@ path "+path);
                    }
                });
                // Reached only after the file has been written and closed.
                getCertiActivity().onShowCertiGetPhoto();
            } else {
                Toast.makeText(getCertiActivity(), getString(R.string.str_tst_authentication_content1), Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            Toast.makeText(getCertiActivity(), getString(R.string.str_tst_authentication_content1), Toast.LENGTH_SHORT).show();
        }
    }

}

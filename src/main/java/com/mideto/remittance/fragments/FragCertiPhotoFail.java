/*
 * Lets a user whose ID photo was rejected supply a new one, either from the in-app camera screen
 * or from the system gallery, and hands control back to the hosting certification activity once
 * the photo file is in place. The button opens a two-choice dialog, and each choice starts an
 * activity for result under its own request code, which onActivityResult uses to pick the matching
 * branch. The camera branch only checks that the camera screen has already written the file, while
 * the gallery branch decodes the picked image and writes it itself. Both branches use the same
 * file, id_photo.jpg in an app subfolder of the external pictures directory, and both call
 * onShowCertiGetPhoto only once that file exists.
 */
package com.mideto.remittance.fragments;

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

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityCameraPreview;
import com.mideto.remittance.activities.ActivityCertification;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.utils.HLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FragCertiPhotoFail extends BaseFragment implements View.OnClickListener {

    private Button nextButton;

    /**
     * Request code for the camera screen launch; onActivityResult tells the two results apart by
     * it, so it must stay different from pickRequestCode.
     */
    private int cameraRequestCode = 10000;
    private int pickRequestCode = 10001;

    /**
     * Casts the host activity, so this fragment only works inside ActivityCertification; any other
     * host throws ClassCastException on the first call.
     */
    private ActivityCertification getCertiActivity() {
        return (ActivityCertification) getActivity();
    }

    /**
     * Attaching the bundle as arguments lets the framework restore it when it re-creates the
     * fragment.
     */
    public static FragCertiPhotoFail newInstance(Bundle bundle) {
        FragCertiPhotoFail fragment = new FragCertiPhotoFail();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The two checks are independent, but the request codes differ, so at most one of them matches
     * a given result. Cancelled results and unknown request codes skip both and only hide the
     * loading dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == cameraRequestCode) {
                // The camera screen must have saved to exactly this folder and file name; if the
                // file is missing, nothing happens here and no message is shown.
                String path = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/mideto";
                File file = new File(path, "id_photo.jpg");
                if(file.exists()) {
                    getCertiActivity().onShowCertiGetPhoto();
                }
            }
        }

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == pickRequestCode) {
                // A pick result without an intent returns here, before the loading dialog is
                // hidden at the end.
                if (data == null) return;

                Uri uri = data.getData();
                if (uri != null) {
                    saveIdPhoto(uri);
                } else {
                    Toast.makeText(getCertiActivity(), getString(R.string.str_tst_authentication_content1), Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Runs for every result except the early return on a missing pick intent.
        getCertiActivity().hideDialogLoading();
    }

    /**
     * Only the next button is handled; the dialog options have their own listeners.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(nextButton)) {
            selectImageDialog();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_certi_photo_fail, container, false);

        nextButton = rootView.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        nextButton.setEnabled(true);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        getCertiActivity().fragmentEventTracking(getCertiActivity(), this);
    }

    /**
     * Inflates dialog_take_pick into a plain Dialog. Each option starts its activity first and
     * then dismisses, so the dialog closes whichever option is tapped.
     */
    public void selectImageDialog(){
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

    public void takeFromCamera() {
        Intent intent = new Intent(getCertiActivity(), ActivityCameraPreview.class);
        // With CLEAR_TOP, if a camera preview activity is already in the task, the activities
        // above it are closed and that instance is brought to the front instead of stacking a
        // second one.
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
     * Decodes the whole picked image through the content resolver, re-encodes it as JPEG at
     * quality 90 into the shared id-photo file, asks the media scanner to index it, and then
     * advances the activity. A null bitmap or an IOException from decoding, opening or writing
     * shows the same toast and leaves the screen unchanged.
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
                // An earlier photo at this path is removed, so the file always holds only the
                // latest pick.
                if(idPhotoFile.exists()) {
                    idPhotoFile.delete();
                }
                fOutputStream = new FileOutputStream(idPhotoFile);

                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOutputStream);
                    fOutputStream.flush();
                } finally {
                    fOutputStream.close();
                }
                // The scan runs asynchronously and its callback only logs the path, so the next
                // step does not wait for it.
                MediaScannerConnection.scanFile(getCertiActivity(), new String[]{idPhotoFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        HLog.d("@@@", "@@@ path "+path);
                    }
                });
                // Reached only after the JPEG has been fully written and the stream closed.
                getCertiActivity().onShowCertiGetPhoto();
            } else {
                Toast.makeText(getCertiActivity(), getString(R.string.str_tst_authentication_content1), Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            Toast.makeText(getCertiActivity(), getString(R.string.str_tst_authentication_content1), Toast.LENGTH_SHORT).show();
        }
    }
}

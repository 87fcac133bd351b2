/*
 * Lets the user supply a photo of the front, and for the ALIEN_REGISTRATION id type also the back,
 * of an identity document, then uploads it. Each side comes either from ActivityCameraPreview or
 * from a gallery pick. A gallery pick is first re-saved as a JPEG under the same name in the app's
 * "mideto" pictures folder, so both sources end in showSelectedImage. That method decodes a
 * downsampled preview into frontBitmap or backBitmap. On Next, the front preview is uploaded first
 * and its success response triggers the back upload or the completion screen. The back chooser
 * stays disabled until a front photo has been shown.
 */
package com.mideto.remittance.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityCameraPreview;
import com.mideto.remittance.activities.PhotoRegisterActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Req_register_photo_id;
import com.mideto.remittance.network.model.Res;
import com.mideto.remittance.network.model.Res_identify_info;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;
import com.mideto.remittance.view.UnderlinedTextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PhotoForeignerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request codes for the four activities this fragment starts; onActivityResult tells camera
     * and gallery results for each side apart only by these values, so they must stay distinct.
     */
    private int frontCameraRequest = 10000;
    private int frontPickRequest = 10001;
    private int backCameraRequest = 10002;
    private int backPickRequest = 10003;

    /**
     * Read from the arguments in onCreateView; getIdType decides the labels and whether a back
     * photo is required, and getMemberNationalityCode decides whether a gallery pick is offered.
     */
    Res_identify_info identifyInfo;

    UnderlinedTextView info1Text;
    TextView info2Text;
    TextView frontText;
    TextView backText;
    TextView passportIntoText;
    LinearLayout frontLayout;
    LinearLayout backLayout;
    ImageView frontImage;
    ImageView backImage;

    Button nextButton;


    /**
     * Picks a power-free downsampling factor from the larger dimension only, using rounding. For
     * 4000x3000 with 1000x1000 the width wins and gives round(4.0)=4; for 1200x1600 the height
     * gives round(1.6)=2; for 1400x900 it gives round(1.4)=1, so the decode can still exceed the
     * request. outWidth and outHeight must already be filled by a bounds-only decode.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        int height = options.outHeight;
        int width = options.outWidth;

        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            if (width > height) {

                inSampleSize = Math.round((float) width / (float) reqWidth);

            } else {

                inSampleSize = Math.round((float) height / (float) reqHeight);

            }


        }

        return inSampleSize;

    }

    /**
     * Casts the host activity; this fragment assumes it is hosted by PhotoRegisterActivity and
     * attached when the method is called.
     */
    private PhotoRegisterActivity getRegisterActivity(){
        return (PhotoRegisterActivity) getActivity();
    }

    /**
     * frontBitmap and backBitmap hold the downsampled previews that are displayed and uploaded;
     * the picked bitmaps are full-size gallery images kept only until they are written to disk and
     * recycled.
     */
    Bitmap frontBitmap = null, frontPickedBitmap = null, backBitmap = null, backPickedBitmap = null;

    /**
     * Base file names without extension, shared with the camera activity through the "from" extra
     * and with showSelectedImage, which reads the same names back.
     */
    public String filename = "id_photo";
    public String filenameBack = "id_photo_back";

    /**
     * The bundle must carry a Serializable Res_identify_info under the key "Res_identify_info",
     * because onCreateView reads it without a null check.
     */
    public static PhotoForeignerFragment newInstance(Bundle args){
        PhotoForeignerFragment fragment;

        fragment = new PhotoForeignerFragment();
        fragment.setArguments (args);

        return fragment;

    }

    /**
     * The request code tells onActivityResult which side the picked URI belongs to;
     * EXTRA_MIME_TYPES narrows the generic image type to JPEG and PNG.
     */
    private void startPickImage(boolean isFront) {
        Intent intent;

        intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"image/jpeg", "image/png"});
        startActivityForResult(intent, isFront ? frontPickRequest : backPickRequest);
    }

    /**
     * Loads the full picked image and rewrites it as JPEG quality 90 into the same file the camera
     * flow uses, then hands off to showSelectedImage. Any read or write failure ends with the same
     * toast and leaves the previous preview untouched.
     */
    private void handlePickedImage(boolean isFront, Uri selectedImageUri) {
        try {
            if(isFront) frontPickedBitmap = MediaStore.Images.Media.getBitmap(getRegisterActivity().getContentResolver(), selectedImageUri);
            else backPickedBitmap = MediaStore.Images.Media.getBitmap(getRegisterActivity().getContentResolver(), selectedImageUri);
        } catch (IOException e) {
            Toast.makeText(getRegisterActivity(), getString(R.string.str_tst_authentication_content1), Toast.LENGTH_SHORT).show();
            return;
        }

        // getBitmap may give no bitmap without throwing, so each side is checked separately before
        // it is written.
        if(!isFront && backPickedBitmap == null) {
            Toast.makeText(getRegisterActivity(), getString(R.string.str_tst_authentication_content1), Toast.LENGTH_SHORT).show();
            return;
        }

        if(isFront && frontPickedBitmap == null) {
            Toast.makeText(getRegisterActivity(), getString(R.string.str_tst_authentication_content1), Toast.LENGTH_SHORT).show();
            return;
        }

        if(isFront) {
            String folderToSavePath = this.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();
            File dir = new File(folderToSavePath + "/mideto");
            dir.mkdirs();

            OutputStream fOut = null;
            File file = new File(dir, filename + ".jpg");
            // The old file is removed first so a new pick fully replaces the earlier photo for
            // this side.
            if(file.exists() == true) {
                file.delete();
            }

            try {
                fOut = new FileOutputStream(file);
                // After compressing, the full-size bitmap is recycled and cleared, so only the
                // downsampled preview decoded later stays in memory.
                frontPickedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                fOut.flush();
                fOut.close();
                frontPickedBitmap.recycle();
                frontPickedBitmap = null;


                // The scan callback only logs the scanned path; nothing waits for it.
                MediaScannerConnection.scanFile(getRegisterActivity(), new String[]{file.getAbsolutePath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {

                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                HLog.d("@@@", "@@@ path " + path);
                            }
                        });

                // The preview is decoded again from the file just written instead of reusing the
                // picked bitmap, which has already been recycled.
                showSelectedImage(true);
            } catch (java.io.IOException e) {
                // On failure the stream is closed quietly; the file may be left partly written,
                // but no preview is loaded from it here.
                if (fOut != null) {
                    try {
                        fOut.close();
                    } catch (IOException ignored) {
                    }
                }
                Toast.makeText(getRegisterActivity(), getString(R.string.str_tst_authentication_content1), Toast.LENGTH_SHORT).show();
            }
        } else {
            String folderToSavePath = this.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();
            File dir = new File(folderToSavePath + "/mideto");
            dir.mkdirs();

            OutputStream fOut = null;
            File file = new File(dir, filenameBack + ".jpg");
            if(file.exists() == true) {
                file.delete();
            }

            try {
                fOut = new FileOutputStream(file);
                backPickedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                fOut.flush();
                fOut.close();
                backPickedBitmap.recycle();
                backPickedBitmap = null;

                MediaScannerConnection.scanFile(getRegisterActivity(), new String[]{file.getAbsolutePath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {

                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                HLog.d("@@@", "@@@ path " + path);
                            }
                        });

                showSelectedImage(false);
            } catch (java.io.IOException e) {
                if (fOut != null) {
                    try {
                        fOut.close();
                    } catch (IOException ignored) {
                    }
                }
                Toast.makeText(getRegisterActivity(), getString(R.string.str_tst_authentication_content1), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Requests camera, storage and network-state permissions through TedPermission; only the
     * granted callback opens the source chooser for the captured side, and a denial shows a toast.
     */
    public void checkPermission(boolean isFront) {

        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {

                selectImageDialog(isFront);
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions){
                Toast.makeText(getRegisterActivity(), getString(R.string.str_tst_permission_content1), Toast.LENGTH_SHORT).show();
            }

        };

        TedPermission.with(getActivity()).setPermissionListener(permissionlistener)
                .setRationaleTitle(getString(R.string.str_txt_permission_content2))
                .setRationaleMessage(getString(R.string.str_txt_permission_content3))
                .setRationaleConfirmText(getString(R.string.str_txt_permission_content4))
                .setDeniedTitle(getString(R.string.str_txt_permission_content2))
                .setDeniedMessage(getString(R.string.str_txt_permission_content6))
                .setGotoSettingButtonText(getString(R.string.str_txt_permission_content7))
                .setDeniedCloseButtonText(getString(R.string.str_txt_permission_content8))
                .setPermissions(Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_NETWORK_STATE)
                .check();

    }

    /**
     * Front is always required; the back is required only for ALIEN_REGISTRATION, so for any other
     * id type a front photo alone is enough.
     */
    boolean canProceed() {

        if (frontBitmap == null)
            return false;

        if ("ALIEN_REGISTRATION".equals(identifyInfo.getIdType()) && backBitmap == null)
            return false;

        return true;

    }

    /**
     * ALIEN_REGISTRATION shows the card artwork and keeps the back section while hiding the
     * passport note; every other type shows passport artwork and hides the back section. The views
     * must be bound before this runs.
     */
    void updateLabels() {

        if ("ALIEN_REGISTRATION".equals(identifyInfo.getIdType())) {

            info1Text.setText(R.string.photo_register8);
            info2Text.setText(R.string.photo_register9);
            frontImage.setImageResource(R.drawable.arc_small);
            passportIntoText.setVisibility(View.GONE);

        } else {

            info1Text.setText(R.string.photo_register10);
            info2Text.setText(R.string.photo_register11);
            frontImage.setImageResource(R.drawable.passport_small);
            backLayout.setVisibility(View.GONE);

        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Camera results carry no data to read, because the camera activity writes the named file
     * itself; gallery results must supply a URI. Results that are not RESULT_OK fall through every
     * branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK && requestCode == frontCameraRequest) {
            showSelectedImage(true);
        }

        if (resultCode == Activity.RESULT_OK && requestCode == backCameraRequest) {
            showSelectedImage(false);
        }

        if (resultCode == Activity.RESULT_OK && requestCode == frontPickRequest) {

            if (data == null) {
                return;
            }

            Uri selectImage = data.getData();
            if (selectImage != null) {

                handlePickedImage(true, selectImage);

            } else {
                Toast.makeText(getRegisterActivity(), getString(R.string.str_tst_authentication_content1), Toast.LENGTH_SHORT).show();
            }
        }

        if (resultCode == Activity.RESULT_OK && requestCode == backPickRequest) {

            if (data == null) {
                return;
            }

            Uri selectImage = data.getData();
            if (selectImage != null) {

                handlePickedImage(false, selectImage);

            } else {
                Toast.makeText(getRegisterActivity(), getString(R.string.str_tst_authentication_content1), Toast.LENGTH_SHORT).show();
            }
        }

        // Hides the loading animation for all results, including cancelled ones, except when a
        // gallery result arrives without an intent, which returns earlier.
        logMessage("yck", "HideLoadingAnimation()");
        HUtils.HideLoadingAnimation();

    }

    /**
     * Next validates with canProceed and starts the upload chain with the front photo; the front
     * and back sections both go through the permission request before any source is offered.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_next:

                if (!canProceed()) {

                    // Both dialog buttons do nothing; the dialog only tells the user that a
                    // required photo is missing.
                    showDialog(null, getString(R.string.service_register1), getString(R.string.str_popup_title_ok), null, new IDialogOnClickListener() {
                        @Override
                        public void btn1() {

                        }

                        @Override
                        public void btn2() {

                        }
                    });

                    return;
                }

                photoForeignerFront(frontBitmap);

                break;

            case R.id.front:
                checkPermission(true);
                break;

            case R.id.back:
                checkPermission(false);
                break;

        }

    }

    /**
     * Inflates the layout, binds views, reads the identity info and applies the id-type labels in
     * that order, because updateLabels needs both the views and identifyInfo.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View nextView;
        nextView = inflater.inflate(R.layout.fragment_photo_foreigner, container, false);

        nextButton = (Button) nextView.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        // getArguments must be non-null here, which newInstance ensures when it is given a bundle.
        identifyInfo = (Res_identify_info) getArguments().getSerializable("Res_identify_info");

        info1Text = nextView.findViewById(R.id.info1);
        info2Text = nextView.findViewById(R.id.info2);
        frontText = nextView.findViewById(R.id.front_text);
        backText = nextView.findViewById(R.id.back_text);
        frontLayout = nextView.findViewById(R.id.front);
        backLayout = nextView.findViewById(R.id.back);
        frontImage = nextView.findViewById(R.id.photo_front);
        backImage = nextView.findViewById(R.id.photo_back);
        passportIntoText = nextView.findViewById(R.id.passport_into);

        frontLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        updateLabels();

        // The back section starts disabled; showSelectedImage(true) enables it once a front
        // preview exists.
        backLayout.setEnabled(false);
        backText.setEnabled(false);

        return nextView;
    }

    /**
     * Uploads the back preview through registerPhotoId2 and moves to the completion screen on a
     * response. The failure callback is empty, so the user stays on this screen. With a null
     * bitmap only an empty-photo dialog is shown.
     */
    public void photoForeignerBack(Bitmap bitmap) {
        Req_register_photo_id requestData = new Req_register_photo_id();
        // The member sequence is stored as a string and parsed here, so a non-numeric value throws
        // NumberFormatException before any request is built.
        requestData.setMemberSeq(Integer.parseInt(getRegisterActivity().getApp().mBaseUser.getMember_seq()));
        if(bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Re-encodes the downsampled preview at quality 100, not the saved file. byteSize is
            // the raw JPEG length, not the Base64 length: 30000 bytes become a 40000-character
            // string.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] b = baos.toByteArray();

            // NO_WRAP keeps the Base64 payload on a single line without inserted newlines.
            String data = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
            requestData.setExtension("jpg");
            requestData.setByteSize("" + b.length);
            if(b != null) HLog.d("hyt", "b.length : " + b.length);
            requestData.setCreatedAt(HUtils.getClientTime());
            requestData.setContents(data);
            requestData.setIdentifierType(identifyInfo.getIdType());

            Call<Res> resCall = RestClient.getService15(getContext(), getRegisterActivity().getApp()).registerPhotoId2(requestData);

            Server.send(getRegisterActivity(), resCall, new CallbackListener<Res>() {
                @Override
                public void onFailure(Call<Res> call, Response<Res> response) {

                }

                @Override
                public void onResponse(Call<Res> call, Response<Res> response) {
                    getRegisterActivity().onShowPhotoCompleteFragment();
                }
            });

        } else {
            showDialog("", getString(R.string.photo_empty), getString(R.string.str_popup_title_done), "", new IDialogOnClickListener() {
                @Override
                public void btn1() {
                }

                @Override
                public void btn2() {

                }
            });
        }
    }

    /**
     * Uploads the front preview through registerPhotoId1 with the same payload fields as the back
     * upload. Only a response continues the chain, so the back is never sent unless the front
     * request got a response.
     */
    public void photoForeignerFront(Bitmap bitmap) {
        Req_register_photo_id requestData = new Req_register_photo_id();
        requestData.setMemberSeq(Integer.parseInt(getRegisterActivity().getApp().mBaseUser.getMember_seq()));
        if(bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] b = baos.toByteArray();

            String data = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
            requestData.setExtension("jpg");
            requestData.setByteSize("" + b.length);
            if(b != null) HLog.d("hyt", "b.length : " + b.length);
            requestData.setCreatedAt(HUtils.getClientTime());
            requestData.setContents(data);
            requestData.setIdentifierType(identifyInfo.getIdType());

            Call<Res> resCall = RestClient.getService15(getContext(), getRegisterActivity().getApp()).registerPhotoId1(requestData);

            Server.send(getRegisterActivity(), resCall, new CallbackListener<Res>() {
                @Override
                public void onFailure(Call<Res> call, Response<Res> response) {

                }

                @Override
                public void onResponse(Call<Res> call, Response<Res> response) {

                    // ALIEN_REGISTRATION always goes on to the back upload, which canProceed has
                    // already required; other types send a back photo only if one was loaded,
                    // otherwise they finish here.
                    if ("ALIEN_REGISTRATION".equals(identifyInfo.getIdType()))
                        photoForeignerBack(backBitmap);

                    else if (backBitmap != null)
                        photoForeignerBack(backBitmap);

                    else
                        getRegisterActivity().onShowPhotoCompleteFragment();

                }
            });

        } else {
            showDialog("", getString(R.string.photo_empty), getString(R.string.str_popup_title_done), "", new IDialogOnClickListener() {
                @Override
                public void btn1() {
                }

                @Override
                public void btn2() {

                }
            });
        }

    }

    /**
     * Does nothing until identifyInfo is loaded. Members with nationality code "KR" go straight to
     * the camera; all others get a take-or-pick dialog, and either choice dismisses it after
     * starting the chosen activity.
     */
    public void selectImageDialog(boolean isFront){
        Dialog dialog;

        if(identifyInfo == null) {
            return;
        }

        if ("KR".equals(identifyInfo.getMemberNationalityCode())) {
            takeFromCamera(isFront);
            return;
        }

        dialog = new Dialog(getRegisterActivity());
        View dialogView = getRegisterActivity().getLayoutInflater().inflate(R.layout.dialog_take_pick, null, false);
        TextView takeTextView = dialogView.findViewById(R.id.dialog_take);
        TextView pickTextView = dialogView.findViewById(R.id.dialog_pick);

        takeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeFromCamera(isFront);
                dialog.dismiss();
            }
        });

        pickTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPickImage(isFront);
                dialog.dismiss();
            }
        });

        dialog.setContentView(dialogView);
        dialog.show();
    }

    /**
     * Builds the same path that the camera and gallery flows write to; if no file exists, for
     * example after a camera result that wrote nothing, the current preview is kept. Otherwise the
     * old bitmap for that side is recycled before the new decode, so only one preview per side is
     * held.
     */
    public void showSelectedImage(boolean isFront){
        File imgFile;

        if(isFront) imgFile = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/mideto", filename+ ".jpg");
        else imgFile = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/mideto", filenameBack + ".jpg");

        if(imgFile.exists()){
            if(isFront) {
                if (frontBitmap != null) {
                    frontBitmap.recycle();
                    frontBitmap = null;
                }
            } else {
                if (backBitmap != null) {
                    backBitmap.recycle();
                    backBitmap = null;
                }
            }

            BitmapFactory.Options options = new BitmapFactory.Options();

            // Read the bounds first to pick a sample size, then decode
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
            // Bounds the preview to about 1000 pixels on its longer side; the same downsampled
            // bitmap is what the upload later compresses.
            options.inSampleSize = calculateInSampleSize(options, 1000, 1000);

            options.inJustDecodeBounds = false;

            if(isFront) {

                frontBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                frontImage.setImageBitmap(frontBitmap);
                frontText.setText(R.string.photo_register5);

                // A shown front photo unlocks the back section, so the back can never be chosen
                // before the front.
                backLayout.setEnabled(true);
                backText.setEnabled(true);

            } else {

                backBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                backImage.setImageBitmap(backBitmap);
                backText.setText(R.string.photo_register5);

            }

        }
    }

    /**
     * Starts the camera activity for one side and passes that side's file name, which the camera
     * activity uses when writing the file; the side-specific request code routes the result to the
     * matching showSelectedImage call.
     */
    public void takeFromCamera(boolean isFront){
        Intent intent = new Intent(getRegisterActivity(), ActivityCameraPreview.class);
        // CLEAR_TOP means that if a camera preview activity is already in the task, the activities
        // above it are closed and that instance receives this intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if(isFront) {
            // The "from" extra carries the file name for this side. showSelectedImage later reads
            // that same name from the mideto pictures folder.
            intent.putExtra("from", filename);
            startActivityForResult(intent, frontCameraRequest);
        } else {
            intent.putExtra("from", filenameBack);
            startActivityForResult(intent, backCameraRequest);
        }
    }

}

/*
 * Passport registration flow, in order: tapping the title checks permissions, then opens a dialog
 * offering camera or gallery. Both routes end in onActivityResult, which reloads the photo into
 * the preview from one JPEG file named after the host activity's filename. The camera screen
 * writes that file itself, and saveImageFromUri copies a gallery pick into it. Apply checks the
 * passport number, re-reads the file through showSelectedImage and uploads the result. Cancel
 * deletes the file before leaving.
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
import android.text.Html;
import android.text.InputType;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityCameraPreview;
import com.mideto.remittance.activities.ActivityRegisterPassport;
import com.mideto.remittance.activities.MainActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.network.HanErrorUtils;
import com.mideto.remittance.network.model.Req_passport_photoupload;
import com.mideto.remittance.network.model.Res_passport_photoupload;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Passport registration screen: takes the passport number and a photo (from the camera screen or
 * the gallery), keeps the photo as mideto/<filename>.jpg under the app's external Pictures
 * directory, and uploads both.
 */
public class FragPassPortRegister extends BaseFragment implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult; onActivityResult compares them to tell a
     * camera-screen result from a gallery pick, so they only need to differ from each other.
     */
    private int cameraRequestCode = 10000, pickRequestCode = 10001;

    TextView applyView, cancelView;
    TextView passportTitleView;
    EditText passportInput;
    TextView passportAlertView;
    private ImageView passportImageView;

    /**
     * selectedBitmap is the downsampled preview decoded by showSelectedImage and recycled before
     * each reload; photoBitmap is the full-size gallery image decoded in saveImageFromUri.
     */
    Bitmap selectedBitmap = null, photoBitmap;

    /**
     * The fragment assumes its host is ActivityRegisterPassport; under any other host the cast
     * throws ClassCastException on first use.
     */
    private ActivityRegisterPassport getRegisterActivity() {
        return (ActivityRegisterPassport) getActivity();
    }

    /**
     * Returns false when the passport field is empty by HUtils.isEmptyString, showing the inline
     * alert and a one-button dialog whose callbacks do nothing; otherwise hides the alert with
     * INVISIBLE so the layout keeps its space.
     */
    private boolean validateInput() {
        boolean result = true;

        if (HUtils.isEmptyString(passportInput.getText().toString())) {
            result = false;
            passportAlertView.setVisibility(View.VISIBLE);
            showDialog("", getString(R.string.str_register_passport_message_3), getString(R.string.str_popup_title_done), "", new IDialogOnClickListener() {
                @Override
                public void btn1() {

                }

                @Override
                public void btn2() {

                }
            });
        } else {
            result = true;
            passportAlertView.setVisibility(View.INVISIBLE);
        }

        return result;
    }

    /**
     * Binds the views and routes apply, cancel and title clicks to onClick; the title tap is what
     * starts the permission and photo-source flow.
     */
    private void initView(View v) {
        // 0.view assign
        passportTitleView = (TextView) v.findViewById(R.id.tv_register_passport);
        passportInput = (EditText) v.findViewById(R.id.et_input_passport);
        applyView = (TextView) v.findViewById(R.id.tv_apply);
        cancelView = (TextView) v.findViewById(R.id.tv_cancel);
        passportAlertView = (TextView) v.findViewById(R.id.tv_passportinput_alert);
        passportImageView = (ImageView) v.findViewById(R.id.iv_passport);

        applyView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        // Html.fromHtml renders the <u> tag so the cancel label appears underlined.
        cancelView.setText(Html.fromHtml("<u>나중에하기</u>"));
        passportTitleView.setOnClickListener(this);
    }


    /**
     * Compresses the bitmap to JPEG at quality 100, Base64-encodes it and posts it with its byte
     * size, client time and passport number; the loading animation started here is hidden in both
     * callbacks.
     */
    private void uploadPhoto(Bitmap bitmap) {
        HUtils.ShowLoadingAnimation(getActivity());

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();

        // NO_WRAP keeps the Base64 text on one line; it grows by about 4/3, e.g. 3000 JPEG bytes
        // become 4000 characters.
        String contents = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);

        Req_passport_photoupload req = new Req_passport_photoupload();

        req.setExtension("jpg");
        // byte_size is the raw JPEG length, not the Base64 length, sent as a decimal string.
        req.setByte_size(b.length + "");
        if (b != null) {
            HLog.d("hyt", "b.length : " + b.length);
        }
        req.setCreated_at(HUtils.getClientTime());
        req.setContents(contents);

        // The passport value is only set when non-empty; onClick has already required it through
        // validateInput.
        if (!HUtils.isEmptyString(passportInput.getText().toString())) {
            req.setPassport_value(passportInput.getText().toString());
        }

        // Adds Accept-Language and os headers to the stored authorization map and saves it back;
        // any exception is swallowed, so the upload still goes out with whatever headers are
        // stored.
        try {
            Map<String, String> auth = getApps().mBaseUser.getAuthorization();
            String language = HUtils.getLanguage(getActivity());
            auth.put("Accept-Language", language);
            auth.put("os", "aos");
            getApps().mBaseUser.setAuthorization(auth);
        } catch (Exception e) {

        }
        // member_seq is parsed to int here, so a non-numeric value throws NumberFormatException
        // before the request is sent.
        getUserService().onPassPortPhotoUpload(getRegisterActivity().getApp().mBaseUser.getAuthorization(), Integer.parseInt(getRegisterActivity().getApp().mBaseUser.getMember_seq()), req).enqueue(new Callback<Res_passport_photoupload>() {
            @Override
            public void onResponse(Call<Res_passport_photoupload> call, Response<Res_passport_photoupload> response) {
                // On success, the confirmation dialog's first button leaves the screen through the
                // activity's back handling; for a non-2xx response, the error body is parsed into
                // a code for the shared error popup.
                if (response.isSuccessful()) {
                    logMessage("yck", "onReqPhotoUpload Successful");

                    showDialog("", getActivity().getResources().getString(R.string.str_register_passport_message_7), getString(R.string.str_popup_title_done), "", new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                            getRegisterActivity().onBackPressed();
                        }

                        @Override
                        public void btn2() {

                        }
                    });

                } else {
                    int errorcode = HanErrorUtils.parseError(response.errorBody());
                    HUtils.errorPopup(getRegisterActivity().mBaseActivity, "", errorcode);

                }
                // Runs after either branch, so the spinner is cleared on every server response.
                HUtils.HideLoadingAnimation();
            }

            @Override
            public void onFailure(Call<Res_passport_photoupload> call, Throwable t) {
                // Transport or conversion failures show the shared error popup with code -1 and
                // log the call and exception.
                HUtils.errorPopup(getRegisterActivity().mBaseActivity, "", -1);
                HLog.w("MIDETO", "onReqPhotoUpload onFailure call : " + call.toString() + "  t : " + t.toString());
                HUtils.HideLoadingAnimation();
            }
        });

    }

    /**
     * Opens a picker limited to JPEG and PNG through EXTRA_MIME_TYPES; the pick comes back to
     * onActivityResult under pickRequestCode.
     */
    private void openGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        photoPickerIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
        startActivityForResult(photoPickerIntent, pickRequestCode);
    }

    /**
     * Decodes the picked image at full size and writes it as JPEG quality 90 to the same path the
     * camera screen uses, so showSelectedImage can load either source from one file.
     */
    private void saveImageFromUri(Uri uri) {
        try {
            photoBitmap = MediaStore.Images.Media.getBitmap(getRegisterActivity().getContentResolver(), uri);

            if (photoBitmap != null) {
                // App-specific external Pictures directory; mkdirs simply returns false when the
                // folder already exists, and that result is not checked.
                String filepath = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();
                File dir = new File(filepath + "/mideto");
                dir.mkdirs();
                File saveFile = new File(dir, getRegisterActivity().filename + ".jpg");
                // Removes the previous photo before writing, so the preview never mixes old and
                // new content.
                if (saveFile.exists())
                    saveFile.delete();

                FileOutputStream fos = new FileOutputStream(saveFile);
                // The finally block closes the stream even if compress or flush throws; that
                // IOException then reaches the outer catch and its toast.
                try {
                    photoBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }

                // Registers the new file with the media scanner; the completion callback only logs
                // the path.
                MediaScannerConnection.scanFile(getRegisterActivity(), new String[]{saveFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        HLog.d("@@@", "@@@ path " + path);
                    }
                });

            } else {
                // Shown when the content resolver yields no bitmap for the URI.
                Toast.makeText(getRegisterActivity(), getString(R.string.str_tst_authentication_content1), Toast.LENGTH_SHORT).show();
            }

        } catch (IOException e) {
            Toast.makeText(getRegisterActivity(), getString(R.string.str_tst_authentication_content1), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Besides attaching the arguments, hides the caller's optional shade view; a null shade is
     * skipped.
     */
    public static FragPassPortRegister newInstance(Bundle args, ImageView shade) {
        FragPassPortRegister fragment = new FragPassPortRegister();
        fragment.setArguments(args);
        if (shade != null) {
            shade.setVisibility(View.GONE);
        }
        return fragment;
    }

    /**
     * Limits input through HUtils.filter_ennum(30) and asks the keyboard for capitals; it is
     * called from onStart, so it is reapplied each time the fragment starts.
     */
    private void setFilter() {
        passportInput.setFilters(HUtils.filter_ennum(30));
        passportInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
    }

    /**
     * TedPermission requests camera, storage and network-state permissions and shows the rationale
     * and settings dialogs with these strings; the photo-source dialog opens only once all are
     * granted, and a denial just shows a toast.
     */
    public void checkPermission() {

        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {

                selectImageDialog();

            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                Toast.makeText(getRegisterActivity(), getString(R.string.str_tst_permission_content1), Toast.LENGTH_SHORT).show();

            }
        };

        TedPermission.with(getActivity())
                .setPermissionListener(permissionlistener)
                .setRationaleTitle(getString(R.string.str_txt_permission_content2))
                .setRationaleMessage(getString(R.string.str_txt_permission_content3))
                .setRationaleConfirmText(getString(R.string.str_txt_permission_content4))
                .setDeniedTitle(getString(R.string.str_txt_permission_content2))
                .setDeniedMessage(getString(R.string.str_txt_permission_content6))
                .setGotoSettingButtonText(getString(R.string.str_txt_permission_content7))
                .setDeniedCloseButtonText(getString(R.string.str_txt_permission_content8))
                .setPermissions(Manifest.permission.CAMERA,  Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE)
                .check();
    }


    /**
     * A camera result only reloads the preview, because the camera screen writes the file itself;
     * a gallery result is first copied into that file. The loading animation is then hidden for
     * any result, including cancels.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK && requestCode == cameraRequestCode) {
            showSelectedImage();

        } else if (resultCode == Activity.RESULT_OK && requestCode == pickRequestCode) {
            // A gallery result without data returns here, before the loading animation is hidden
            // below.
            if (data == null)
                return;

            Uri selectedImageUri = data.getData();

            if (selectedImageUri != null) {
                saveImageFromUri(selectedImageUri);
                showSelectedImage();
            } else {
                Toast.makeText(getRegisterActivity(), getString(R.string.str_tst_authentication_content1), Toast.LENGTH_SHORT).show();
            }
        }
        logMessage("yck", "HideLoadingAnimation()");
        HUtils.HideLoadingAnimation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_apply:
                if (validateInput()) {
                    // showSelectedImage re-reads the file; it is null only when no photo has been
                    // decoded yet.
                    if (showSelectedImage() != null) {
                        uploadPhoto(showSelectedImage());
                    } else {
                        Toast.makeText(getActivity(), "Please Register Picture_", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.tv_cancel:
                // The saved photo is always deleted. When strNexttime is "FRAGCERTIPHOTOING",
                // MainActivity is restarted on a cleared stack; otherwise the screen backs out
                // normally.
                getRegisterActivity().deletesavedImage();
                if (!HUtils.isEmptyString(getRegisterActivity().strNexttime) && getRegisterActivity().strNexttime.equals("FRAGCERTIPHOTOING")) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and removes the
                    // activities above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    getRegisterActivity().onBackPressed();
                }
                break;
            case R.id.tv_register_passport:
                checkPermission();
                break;
            default:
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_registerpassport, container, false);
        initView(v);
        // initView must run first, because showSelectedImage sets the image on passportImageView,
        // which initView binds.
        if (getRegisterActivity().getApp().mBaseUser.isHavePassport())
            showSelectedImage();

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HLog.d("hyt", "FragCertiPhotoIdShoot onDestroy");
    }

    @Override
    public void onStart() {
        // Event tracking and the input filter are set on every start, not only on first creation.
        super.onStart();
        getRegisterActivity().fragmentEventTracking(getRegisterActivity(), this);
        setFilter();
        HLog.d("hyt", "FragCertiPhotoIdShoot onStart");
    }


    /**
     * Two-option dialog; each option starts its source, then dismisses the dialog, and the result
     * arrives in onActivityResult.
     */
    public void selectImageDialog(){
        Dialog dialog = new Dialog(getRegisterActivity());

        LayoutInflater inflater = getRegisterActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_take_pick, null, false);
        TextView takePhotoTextView = (TextView)layout.findViewById(R.id.dialog_take);
        TextView pickPhotoTextView = (TextView)layout.findViewById(R.id.dialog_pick);
        takePhotoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeFromCamera();
                dialog.dismiss();
            }
        });

        pickPhotoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
                dialog.dismiss();
            }
        });

        dialog.setContentView(layout);
        dialog.show();

    }


    /**
     * When the file exists, recycles the previous preview, decodes a new one and shows it; when it
     * is missing, returns the previous bitmap unchanged, which may be null.
     */
    public Bitmap showSelectedImage() {
        String filepath = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        File imgFile = new File(filepath + "/mideto" + "/", getRegisterActivity().filename + ".jpg");

        if (imgFile.exists()) {
            if (selectedBitmap != null) {
                selectedBitmap.recycle();
                selectedBitmap = null;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 8 decodes at one-eighth width and height, e.g. 4000x3000 becomes
            // 500x375 (1/64 of the pixels); uploadPhoto receives this reduced bitmap.
            options.inSampleSize = 8;

            selectedBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
            passportImageView.setImageBitmap(selectedBitmap);

        }
        return selectedBitmap;
    }


    /**
     * Sends the shared filename as the "from" extra so the camera screen writes to the path
     * showSelectedImage reads; CLEAR_TOP removes activities above an existing camera-screen
     * instance.
     */
    public void takeFromCamera() {

        Intent intent = new Intent(getRegisterActivity(), ActivityCameraPreview.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from", getRegisterActivity().filename);
        startActivityForResult(intent, cameraRequestCode);
    }


}

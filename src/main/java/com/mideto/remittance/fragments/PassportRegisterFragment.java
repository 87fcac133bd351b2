/*
 * Runs the passport registration screen: it fetches the user's certification status when the view
 * is created, switches layouts by passport status, and collects a passport number, an expiry date
 * and a passport photo. The photo comes either from a camera preview activity or from the gallery,
 * and both routes end with a JPEG at Pictures/mideto/<filename>.jpg in app-specific external
 * storage. showSelectedImage decodes that file into cachedBitmap for the preview, and the apply
 * button uploads that same bitmap with the typed fields. The host must be
 * ActivityRegisterPassport, whose filename field names the shared image file. A permission check
 * always comes before the camera-or-gallery chooser.
 */
package com.mideto.remittance.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityCameraPreview;
import com.mideto.remittance.activities.ActivityRegisterPassport;
import com.mideto.remittance.activities.MainActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.HanErrorUtils;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Req_passport_photoupload;
import com.mideto.remittance.network.model.Res_certi_getstatus;
import com.mideto.remittance.network.model.Res_passport_photoupload;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PassportRegisterFragment extends BaseFragment implements View.OnClickListener {

    EditText passportInput, expiredDateInput;
    TextView registerPassportLabel, goRegistText, passportAlert, expiredDateAlert;
    LinearLayout registerPassportLayout, goRegistLayout, activationOnLayout, modifyPassportLayout;
    Button modifyPassportButton;
    TextView passportExpiredDateText, passportText;

    private ImageView passportImage;
    Bitmap selectedBitmap;
    /**
     * Request codes that let onActivityResult tell a camera preview result from a gallery pick
     * result.
     */
    private int cameraRequestCode = 10000;
    private int pickRequestCode = 10001;
    /**
     * Holds the bitmap last decoded by showSelectedImage. The next successful file check recycles
     * it, so it must not be kept elsewhere.
     */
    Bitmap cachedBitmap = null;

    TextView applyButton, cancelButton;

    /**
     * Binds the views and wires the clicks. goRegistText and modifyPassportLayout both reveal the
     * registration form, each hiding only its own layout.
     */
    private void initView(View v) {
        registerPassportLabel = (TextView) v.findViewById(R.id.tv_register_passport);
        passportInput = (EditText) v.findViewById(R.id.et_input_passport);
        registerPassportLayout = (LinearLayout) v.findViewById(R.id.ll_register_passport);
        goRegistLayout = (LinearLayout) v.findViewById(R.id.ll_go_regist);
        goRegistText = (TextView) v.findViewById(R.id.tv_go_regist);
        activationOnLayout = (LinearLayout) v.findViewById(R.id.ll_activation_on);
        modifyPassportLayout = (LinearLayout) v.findViewById(R.id.ll_modify_passport);
        modifyPassportButton = (Button) v.findViewById(R.id.btn_modify_passport);
        passportExpiredDateText = (TextView) v.findViewById(R.id.tv_passport_expired_date);
        passportText = (TextView) v.findViewById(R.id.tv_passport);

        goRegistText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerPassportLayout.setVisibility(View.VISIBLE);
                goRegistLayout.setVisibility(View.GONE);
            }
        });

        modifyPassportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerPassportLayout.setVisibility(View.VISIBLE);
                activationOnLayout.setVisibility(View.GONE);
            }
        });

        expiredDateInput = (EditText) v.findViewById(R.id.tvPassportExpiredDate);
        expiredDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //여권 만료일 선택부분
                Calendar cal = Calendar.getInstance();
                // The picker opens on today's date. onDateSet builds a yyyy-MM-dd string, adding
                // one to monthOfYear because it is zero-based: month index 0 and day 5 become "01"
                // and "05".
                DatePickerDialog datepicker = new DatePickerDialog(getRegisterActivity(), android.R.style.Theme_Holo_Light_Dialog_MinWidth, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        try {
                            expiredDateInput.setText(String.format(Locale.KOREAN, "%d", year) + "-" + String.format(Locale.KOREAN, "%02d", (monthOfYear + 1)) + "-" + String.format(Locale.KOREAN, "%02d", dayOfMonth));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, cal.get(cal.YEAR), cal.get(cal.MONTH), cal.get(cal.DAY_OF_MONTH));

                // Hides the calendar view so that only the date spinners are shown. The
                // transparent window background drops the dialog frame around the Holo dialog.
                datepicker.getDatePicker().setCalendarViewShown(false);
                datepicker.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                datepicker.show();
            }});

        applyButton = (TextView) v.findViewById(R.id.tv_apply);
        cancelButton = (TextView) v.findViewById(R.id.tv_cancel);
        passportAlert = (TextView) v.findViewById(R.id.tv_passportinput_alert);
        expiredDateAlert = (TextView) v.findViewById(R.id.tv_expiredDate_input_alert);
        passportImage = (ImageView) v.findViewById(R.id.iv_passport);
        // Apply, cancel and the register label share the switch in onClick(View).
        applyButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        registerPassportLabel.setOnClickListener(this);
    }

    /**
     * Casts the host activity, so a different host throws ClassCastException. getActivity()
     * returns null when the fragment is detached, which would make every call through this method
     * fail.
     */
    private ActivityRegisterPassport getRegisterActivity() {
        return (ActivityRegisterPassport) getActivity();
    }

    /**
     * Checks both fields independently, so both alert texts can show at once. Each empty field
     * also opens its own dialog, so two empty fields give two dialogs. The result is false if
     * either field is empty.
     */
    private boolean validateInputs() {
        boolean isValid = true;

        //여권번호
        if (HUtils.isEmptyString(passportInput.getText().toString())) {
            isValid = false;
            passportAlert.setVisibility(View.VISIBLE);
            showDialog(
                    "",
                    getString(R.string.str_register_passport_message_3),
                    getString(R.string.str_popup_title_done),
                    "",
                    new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                        }

                        @Override
                        public void btn2() {
                        }
                    });
        } else {
            passportAlert.setVisibility(View.GONE);
        }
        //여권 만료일
        if (HUtils.isEmptyString(expiredDateInput.getText().toString())) {
            isValid = false;
            expiredDateAlert.setVisibility(View.VISIBLE);
            showDialog(
                    "",
                    getString(R.string.str_register_passport_message_4),
                    getString(R.string.str_popup_title_done),
                    "",
                    new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                        }

                        @Override
                        public void btn2() {
                        }
                    });
        } else {
            expiredDateAlert.setVisibility(View.GONE);
        }
        return isValid;
    }

    /**
     * Compresses the bitmap to JPEG at quality 100 in memory and Base64-encodes it with NO_WRAP,
     * giving a single line. byte_size is the raw JPEG length, not the encoded length. A
     * 300000-byte JPEG is sent with byte_size "300000" and a contents string of 400000 characters,
     * four characters for every three bytes.
     */
    private void uploadPhoto(Bitmap mSelectedImage) {
        HUtils.ShowLoadingAnimation(getActivity());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        String imageData = "";
        String extension = "jpg";

        mSelectedImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        imageData = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);

        Req_passport_photoupload requestBody = new Req_passport_photoupload();
        requestBody.setExtension(extension);
        requestBody.setByte_size(b.length + "");

        if (b != null) {
            HLog.d("dev1", "b.length : " + b.length);
        }
        // created_at comes from HUtils.getClientTime, so it reflects the device clock.
        requestBody.setCreated_at(HUtils.getClientTime());

        requestBody.setContents(imageData);
        if (!HUtils.isEmptyString(passportInput.getText().toString()))
            requestBody.setPassport_value(passportInput.getText().toString());
        else {
            Toast.makeText(getRegisterActivity(), getString(R.string.str_register_passport_message_3), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!HUtils.isEmptyString(expiredDateInput.getText().toString())) {
            // Sends the picked date without separators, so "yyyy-MM-dd" becomes "yyyyMMdd".
            requestBody.setPassport_expire_day(expiredDateInput.getText().toString().replace("-", ""));
        } else {
            Toast.makeText(getRegisterActivity(), getString(R.string.str_register_passport_message_4), Toast.LENGTH_SHORT).show();
            return;
        }

        // Adds the language and os headers to the stored authorization map and writes it back
        // before the request reads it. Any exception here is swallowed, so the upload goes ahead
        // with whatever headers are already stored.
        try {
            Map<String, String> auth = getApps().mBaseUser.getAuthorization();

            auth.put("Accept-Language", HUtils.getLanguage(getActivity()));
            auth.put("os", "aos");
            getApps().mBaseUser.setAuthorization(auth);
        } catch (Exception e) {
        }

        // Integer.parseInt throws NumberFormatException if member_seq is not a decimal integer.
        // The exception would surface from the click handler before any request is sent.
        getUserService().onPassPortPhotoUpload(getRegisterActivity().getApp().mBaseUser.getAuthorization(), Integer.parseInt(getRegisterActivity().getApp().mBaseUser.getMember_seq()), requestBody).enqueue(new Callback<Res_passport_photoupload>() {
            @Override
            public void onResponse(Call<Res_passport_photoupload> call, Response<Res_passport_photoupload> response) {
                // On success, confirming the dialog leaves the screen and marks the user as having
                // a passport. The loading animation is hidden after either branch.
                if (response.isSuccessful()) {
                    logMessage("dev2", "onReqPhotoUpload Successful");
                    showDialog(
                            "",
                            getActivity().getResources().getString(R.string.str_register_passport_message_7),
                            getString(R.string.str_popup_title_done),
                            "",
                            new IDialogOnClickListener() {
                                @Override
                                public void btn1() {
                                    getRegisterActivity().onBackPressed();
                                    getRegisterActivity().getApp().mBaseUser.setHavePassport(true);
                                }

                                @Override
                                public void btn2() {
                                }
                            });
                } else {
                    // Non-2xx responses are reduced to an error code parsed from the error body
                    // for the popup. onFailure, which covers network and conversion failures, uses
                    // -1 instead.
                    int error_code = HanErrorUtils.parseError(response.errorBody());
                    HUtils.errorPopup(getRegisterActivity().mBaseActivity, "", error_code);
                }
                HUtils.HideLoadingAnimation();
            }

            @Override
            public void onFailure(Call<Res_passport_photoupload> call, Throwable t) {
                HUtils.errorPopup(getRegisterActivity().mBaseActivity, "", -1);
                HLog.w("REMITAPP", "onReqPhotoUpload onFailure call : " + call.toString() + "  t : " + t.toString());
                HUtils.HideLoadingAnimation();
            }
        });
    }

    /**
     * Restricts the picker to JPEG and PNG through EXTRA_MIME_TYPES. The chosen URI comes back
     * through onActivityResult under pickRequestCode.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        String[] mimeTypes = new String[]{"image/jpeg", "image/png"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(intent, pickRequestCode);
    }

    /**
     * Loads the picked image at full size from its content URI and writes it to the shared path as
     * a quality-90 JPEG. It then reloads it through showSelectedImage, so the preview and the
     * later upload use the downsampled decode of that file, not the original bitmap.
     */
    private void saveSelectedImage(final Uri uri) {

        try {

            Bitmap bitmapImage = MediaStore.Images.Media.getBitmap(getRegisterActivity().getContentResolver(), uri);

            selectedBitmap = bitmapImage;

            if (bitmapImage != null) {
                // The file goes to Pictures/mideto/<filename>.jpg in app-specific external
                // storage. showSelectedImage reads the same path, so the two must stay in sync.
                String outFilePath = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();
                File checkPath = new File(outFilePath + "/mideto");
                checkPath.mkdirs();
                final File file = new File(checkPath, getRegisterActivity().filename + ".jpg");

                if (file.exists()) {
                    file.delete();
                }
                FileOutputStream out = new FileOutputStream(file);
                // The finally block closes the stream even when compress or flush throws. That
                // IOException, like one from getBitmap, reaches the outer catch and shows the same
                // toast as a null bitmap.
                try {
                    bitmapImage.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                } finally {
                    out.close();
                }

                // Tell the media scanner about the new file so that it is
                // immediately available to the user.
                MediaScannerConnection.scanFile(getRegisterActivity(), new String[]{file.getAbsolutePath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                HLog.d("@@@", "@@@ path " + path);
                            }
                        });

                showSelectedImage();
            } else {
                Toast.makeText(getRegisterActivity(), getString(R.string.str_tst_authentication_content1), Toast.LENGTH_SHORT).show();

            }

        } catch (IOException e) {
            Toast.makeText(getRegisterActivity(), getString(R.string.str_tst_authentication_content1), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Side effect: hides the ImageView the caller passes in, which belongs to the caller's layout.
     * A null ImageView is allowed and skipped.
     */
    public static PassportRegisterFragment newInstance(Bundle bundle, ImageView passportServiceImage) {
        PassportRegisterFragment fragment = new PassportRegisterFragment();
        fragment.setArguments(bundle);
        if (passportServiceImage != null) {
            passportServiceImage.setVisibility(View.GONE);
        }
        return fragment;
    }

    /**
     * Maps the status string to a code from 0 to 4, then sets the layout for that code. The null
     * checks matter because a switch on a null String throws NullPointerException. An unknown
     * status leaves the code at -1, which no case handles, so the layout stays as inflated.
     */
    private void applyCertiStatus(Res_certi_getstatus res) {
        if (res != null && res.getPassportStatus() != null) {
            String status = res.getPassportStatus();
            int passportStatus = -1;

            switch (status) {
                case "PASSPORT_EXPIRED_DATE_REQUIRED":
                    passportStatus = 0;
                    break;

                case "PASSPORT_ACTIVATION_REQUIRED":
                    passportStatus = 1;
                    break;
                case "PASSPORT_ACTIVATION_COMPLETE":
                    passportStatus = 2;
                    break;
                case "PASSPORT_ACTIVATION_REJECT":
                    passportStatus = 3;
                    break;
                case "PASSPORT_ACTIVATION_ON":
                    passportStatus = 4;
                    break;
                default:
                    break;
            }

            switch (passportStatus) {
                // Expiry-date-required and activation-required look the same: the "go register"
                // prompt with the default image and the cancel button shown.
                case 0:
                case 1:
                    registerPassportLayout.setVisibility(View.GONE);
                    goRegistLayout.setVisibility(View.VISIBLE);
                    goRegistText.setText(R.string.str_tv_go_regist);
                    passportImage.setImageResource(R.drawable.p01_01_default);
                    cancelButton.setVisibility(View.VISIBLE);
                    break;
                // Complete shows the stored number and expiry date and lets the user open the
                // modify form. Case 4 shows the same details with the waiting image and modify
                // disabled.
                case 2:
                    passportImage.setImageResource(R.drawable.img_passport_completed);
                    activationOnLayout.setVisibility(View.VISIBLE);
                    passportExpiredDateText.setText(res.getPassportExpireDate());
                    passportText.setText(res.getPassport());
                    modifyPassportLayout.setEnabled(true);
                    modifyPassportButton.setEnabled(true);
                    break;
                case 4:
                    activationOnLayout.setVisibility(View.VISIBLE);
                    passportExpiredDateText.setText(res.getPassportExpireDate());
                    passportText.setText(res.getPassport());
                    passportImage.setImageResource(R.drawable.img_passport_waiting);
                    modifyPassportLayout.setEnabled(false);
                    modifyPassportButton.setEnabled(false);
                    break;
                // Rejected reuses the "go register" prompt with retry text and hides cancel.
                case 3:
                    passportImage.setImageResource(R.drawable.img_passport_again);
                    goRegistText.setText(R.string.str_tv_retry);
                    goRegistLayout.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.GONE);
                    break;

            }
        }
    }

    /**
     * Applies HUtils.filter_ennum(30) as input filters and asks the keyboard for capital letters.
     * Because onStart calls this, it is reapplied every time the fragment starts.
     */
    private void setFilter() {
        passportInput.setFilters(HUtils.filter_ennum(30));
        passportInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
    }

    /**
     * TedPermission requests camera, storage read and write, and network state together. The
     * chooser opens only when all of them are granted. A denial shows a toast after the library's
     * denied dialog, which offers a button to app settings.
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
                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE)
                .check();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera result's Intent is not read. The preview activity was given filename under
        // "from", and the image is reloaded from the shared path.
        if (resultCode == Activity.RESULT_OK && requestCode == cameraRequestCode) {
            showSelectedImage();
        }
        if (resultCode == Activity.RESULT_OK && requestCode == pickRequestCode) {
            // A gallery result without data returns here, before the loading animation is hidden
            // below. Every other result, including cancellations, reaches the hide call.
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            if (uri != null) {
                saveSelectedImage(uri);
            } else {
                Toast.makeText(getRegisterActivity(), getString(R.string.str_tst_authentication_content1), Toast.LENGTH_SHORT).show();
            }
        }
        logMessage("dev2", "HideLoadingAnimation()");
        HUtils.HideLoadingAnimation();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_apply:
                if (validateInputs()) {
                    // showSelectedImage is called twice. The second call recycles the bitmap from
                    // the null check and decodes again, so the upload receives the live second
                    // bitmap. If the file is gone, both calls return the same cachedBitmap.
                    if (showSelectedImage() != null) {
                        uploadPhoto(showSelectedImage());
                    } else {
                        Toast.makeText(getActivity(), "Please Register Picture_", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.tv_cancel:
                // Deletes the saved image first, so a later visit starts without a photo. The
                // strNexttime value is checked for emptiness before equals.
                getRegisterActivity().deletesavedImage();
                if (!HUtils.isEmptyString(getRegisterActivity().strNexttime) && getRegisterActivity().strNexttime.equals("FRAGCERTIPHOTOING")) {
                    // When the flow came from "FRAGCERTIPHOTOING", returns to the existing
                    // MainActivity with CLEAR_TOP and SINGLE_TOP and finishes this host. Otherwise
                    // it behaves like a back press.
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    getActivity().finish();
                } else
                    getRegisterActivity().onBackPressed();
                break;
            case R.id.tv_register_passport:
                checkPermission();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_register_passport, container, false);
        // initView must run before anything else here, because showSelectedImage and
        // applyCertiStatus use the bound views.
        initView(v);
        // A user already marked as having a passport sees the stored image at once, before the
        // status call returns.
        if (getRegisterActivity().getApp().mBaseUser.isHavePassport())
            showSelectedImage();
        Call call = RestClient.getService15(getContext(), getRegisterActivity().getApp()).onGetCertiStatus(getRegisterActivity().getApp().mBaseUser.getMember_seq());
        Server.send(getRegisterActivity(), call, new CallbackListener<Res_certi_getstatus>() {
            @Override
            public void onResponse(Call<Res_certi_getstatus> call, Response<Res_certi_getstatus> response) {
                logMessage("dev3", "onReqGetStatus isSuccessful");
                // The response body is saved through HUtils.saveStatus and then applied.
                // applyCertiStatus does nothing with a null body, and the empty onFailure leaves
                // the layout as inflated.
                Res_certi_getstatus res = response.body();
                HUtils.saveStatus(getRegisterActivity().getApp(), res);
                applyCertiStatus(res);
            }

            @Override
            public void onFailure(Call<Res_certi_getstatus> call, Response<Res_certi_getstatus> response) {
            }
        });
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HLog.d("dev1", "FragCertiPhotoIdShoot onDestroy");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports this fragment to the host's tracking before the input filters are set.
        getRegisterActivity().fragmentEventTracking(getRegisterActivity(), this);
        setFilter();
        HLog.d("dev1", "FragCertiPhotoIdShoot onStart");
    }

    /**
     * Builds a two-choice dialog from dialog_take_pick. Each choice launches its activity and then
     * dismisses the dialog.
     */
    public void selectImageDialog() {

        final Dialog dialog = new Dialog(getRegisterActivity());
        View view = getRegisterActivity().getLayoutInflater().inflate(R.layout.dialog_take_pick, null, false);
        TextView take = (TextView) view.findViewById(R.id.dialog_take);
        TextView pick = (TextView) view.findViewById(R.id.dialog_pick);
        take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeFromCamera();
                dialog.dismiss();
            }

        });
        pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();

    }

    /**
     * Decodes <filename>.jpg from Pictures/mideto, shows it and returns it. Any bitmap returned
     * earlier is recycled, so callers must use only the latest return value. If the file is
     * missing, the previous cachedBitmap, possibly null, is returned unchanged.
     */
    public Bitmap showSelectedImage() {
        File externalFileDir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        // This path must match the one saveSelectedImage writes and the one the camera preview
        // receives through filename.
        File tempFile = new File(externalFileDir.getAbsolutePath() + "/mideto", getRegisterActivity().filename + ".jpg");
        if (tempFile.exists()) {
            if (cachedBitmap != null) {
                cachedBitmap.recycle();
                cachedBitmap = null;
            }

            // Two-pass decode: the first pass reads only the dimensions, then
            // HUtils.calculateInSampleSize picks a sample size for a 1000x1000 target, and the
            // second pass decodes the pixels at that size.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);
            options.inSampleSize = HUtils.calculateInSampleSize(options, 1000, 1000);
            options.inJustDecodeBounds = false;

            // BitmapFactory.decodeFile returns null for an undecodable file. In that case
            // cachedBitmap becomes null, the ImageView is cleared and null is returned.
            cachedBitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);
            passportImage.setImageBitmap(cachedBitmap);
        }

        return cachedBitmap;
    }

    public void takeFromCamera() {
        // CLEAR_TOP removes any activities above an existing preview instance. The "from" extra
        // passes the file name so that the preview can produce the file this fragment later reads
        // under cameraRequestCode.
        Intent intent = new Intent(getRegisterActivity(), ActivityCameraPreview.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from", getRegisterActivity().filename);
        startActivityForResult(intent, cameraRequestCode);
    }
}

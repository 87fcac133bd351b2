/*
 * Lets a member register a foreign identity document by choosing its type, capturing or picking
 * front and back photos, and entering a number and a passport expiry or registration issue date.
 * onCreateView binds the layout and calls loadIdentifyInfo, whose response fills in hints, photo
 * status icons and the type selector; tapping a type sets idType, and updateIdTypeUi reshapes the
 * form to match. Photo taps go through checkPermission and selectImageDialog to the camera preview
 * or the gallery, and onActivityResult ends in showSelectedImage, which decodes a fixed JPEG file
 * into frontBitmap or backBitmap. The register button validates and asks for confirmation, then
 * uploads the front through photoForeignerFront and, once that succeeds, the back through
 * photoForeignerBack.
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
import android.text.Editable;
import android.text.TextWatcher;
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
import com.mideto.remittance.activities.ActivityContactUs;
import com.mideto.remittance.activities.IdentityActivity;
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
import com.mideto.remittance.view.IdTypeView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Fragment holding the whole form; it is its own click listener for the photo areas, the date
 * field, the contact link and the register button, and onClick dispatches on the view id.
 */
public class IdentityForeignerFragment extends BaseFragment implements View.OnClickListener {

    ImageView frontPhotoView,backPhotoView;
    TextView titleText,subtitleText;
    /**
     * Server snapshot of the member's identity data; it stays null until loadIdentifyInfo gets a
     * response, and selectImageDialog refuses to open while it is null.
     */
    Res_identify_info identifyInfo;
    EditText idValueEdit,expireDateEdit;
    TextView contactText;
    Button registerButton;
    LinearLayout idTypeLayout,expireLayout;
    /**
     * Selector views built by populateIdTypes; updateIdTypeUi walks this list to mark the chosen
     * type, so it must not run before the list has been created.
     */
    ArrayList<IdTypeView> idTypeViews;
    View.OnClickListener idTypeClickListener;
    TextView frontText,backText,passportIntoText;
    LinearLayout frontLayout,backLayout;

    /**
     * Four distinct request codes, so onActivityResult can tell a camera result from a gallery
     * result and the front photo from the back.
     */
    private int cameraFrontRequest =10000,pickFrontRequest =10001,cameraBackRequest=10002,pickBackRequest=10003;
    /**
     * Base names of the two JPEG files in the app's external pictures subfolder; the camera
     * preview receives one of them as its "from" extra, savePickedImage writes to the same names,
     * and showSelectedImage reads them back.
     */
    public String filename = "id_photo",filenameBack="id_photo_back";
    /**
     * frontBitmap and backBitmap are the downsampled images that get uploaded; the picked ones
     * only hold a gallery image until it has been written to its file, and are then recycled and
     * cleared.
     */
    Bitmap frontBitmap = null,pickedFrontBitmap=null,backBitmap=null,pickedBackBitmap=null;

    /**
     * Code of the selected document type ("PASSPORT", "ALIEN_REGISTRATION" or
     * "DOMESTIC_RESIDENCE"); it drives the layout, the validation rules, which date field is sent
     * and whether the back upload is mandatory.
     */
    String idType="";

    /**
     * Picks a decode divisor from the dimensions read by a bounds-only decode, based on the longer
     * side. A 4000x3000 image with a 1000x1000 limit gives round(4000/1000) = 4; 1200x1500 gives
     * round(1500/1000) = 2; 900x800 exceeds neither limit and stays 1. The result is not forced to
     * a power of two, and the decoder may round a value such as 3 down to 2.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int sampleSize = 1;

        // Both comparisons are needed: one side over its limit is enough to downsample, even if
        // the other side is small.
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                // Rounding to the nearest integer rather than up means the result can stay a
                // little above the requested size, for example 1400 / 1000 rounds to 1.
                sampleSize = Math.round((float) width / (float) reqWidth);
            } else {
                sampleSize = Math.round((float) height / (float) reqHeight);
            }
        }

        return sampleSize;
    }

    /**
     * Fetches the member's identity record for the stored member sequence and, on success, stores
     * it and fills the form from it; nothing in the callbacks here reacts to a failure.
     */
    private void loadIdentifyInfo(){
        Call<Res_identify_info> call = RestClient.getService15(getContext(),identityActivity().getApp()).getIdentifyInfo(identityActivity().getApp().mBaseUser.getMember_seq());
        Server.send(identityActivity(), call, new CallbackListener<Res_identify_info>() {
            @Override
            public void onResponse(Call<Res_identify_info> call, Response<Res_identify_info> response) {
                logMessage("KNE", "onReqGetStatus isSuccessful");
                identifyInfo = response.body();
                // Status icons are applied only to the sides the server reports as already
                // photographed; both sides use the same photo status value.
                if(identifyInfo.isPhotoFront()){
                    showFrontPhotoStatus(identifyInfo.getIdPhotoStatus());
                }
                if(identifyInfo.isPhotoBack()){
                    showBackPhotoStatus(identifyInfo.getIdPhotoStatus());
                }
                if(!HUtils.isEmptyString(identifyInfo.getIdValue())){
                    // Values already on file appear only as hints, so the fields stay empty and
                    // validation falls back to the stored values through identifyInfo.
                    idValueEdit.setHint(identifyInfo.getIdValue());
                }
                if(!HUtils.isEmptyString(identifyInfo.getPassportExpireDate())){
                    expireDateEdit.setHint(identifyInfo.getPassportExpireDate());
                }
                if(!HUtils.isEmptyString(identifyInfo.getIdentifierIssueDate())){
                    // The date field is shared by the passport expiry and the registration issue
                    // date, so when both exist the issue date is the hint that remains.
                    expireDateEdit.setHint(identifyInfo.getIdentifierIssueDate());
                }
                // idType has to be set before populateIdTypes runs, because that method and
                // updateIdTypeUi pre-select the view whose code matches it.
                idType = identifyInfo.getIdType();
                populateIdTypes(identifyInfo.getIdentifierTypeList());
            }

            @Override
            public void onFailure(Call<Res_identify_info> call, Response<Res_identify_info> response) {
            }
        });
    }

    /**
     * Assumes the host is an IdentityActivity; the cast fails in any other activity, and
     * getActivity() gives null once the fragment is detached.
     */
    private IdentityActivity identityActivity(){
        return(IdentityActivity) getActivity();
    }

    /**
     * Opens the gallery for a JPEG or PNG image; the request code records the side, so
     * onActivityResult knows which file savePickedImage should overwrite.
     */
    private void launchImagePicker(boolean isFront){
        final Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        String[] mimeTypes = {"image/jpeg", "image/png"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(intent,isFront? pickFrontRequest: pickBackRequest);
    }

    /**
     * Loads the full-size picked image, writes it as a quality-90 JPEG over the side's fixed file,
     * frees the full bitmap, and calls showSelectedImage so the preview and upload use the same
     * downsampled decode as a camera shot. A null bitmap or an IOException from reading or writing
     * ends in the same toast.
     */
    private void savePickedImage(boolean isFront, Uri uri){
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(identityActivity().getContentResolver(), uri);
            if(isFront){
                pickedFrontBitmap = bitmap;
            } else {
                pickedBackBitmap = bitmap;
            }
            if(isFront){
                if (pickedFrontBitmap != null) {
                    String sdDir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();
                    File dir = new File(sdDir + "/mideto");
                    // mkdirs is called every time; it does nothing when the folder already exists.
                    dir.mkdirs();
                    File newFile = new File(dir, filename + ".jpg");
                    if(newFile.exists ()) {
                        // Deleting before writing means a failed compress never leaves the
                        // previous photo under the name showSelectedImage reads.
                        newFile.delete();
                    }
                    FileOutputStream out = new FileOutputStream(newFile);
                    try {
                        pickedFrontBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        out.flush();
                    } finally {
                        // Closing in finally releases the stream even when compress or flush
                        // throws; the IOException then reaches the outer catch and its toast.
                        out.close();
                    }
                    // Recycling right after the write keeps only the downsampled copy in memory;
                    // the field is cleared so nothing touches the recycled bitmap.
                    pickedFrontBitmap.recycle();
                    pickedFrontBitmap = null;

                    // Registers the new file with the media scanner; the callback only logs the
                    // path.
                    MediaScannerConnection.scanFile(identityActivity(), new String[] { newFile.getAbsolutePath() }, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            HLog.d("@@@", "@@@ path " + path);
                        }
                    });
                    showSelectedImage(true);
                } else {
                    Toast.makeText(identityActivity(),getString(R.string.str_tst_authentication_content1),Toast.LENGTH_SHORT).show();
                }
            } else {
                if (pickedBackBitmap != null) {
                    String sdDir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();
                    File dir = new File(sdDir + "/mideto");
                    dir.mkdirs();
                    // Back side: same steps as the front branch, writing to filenameBack and
                    // handing false to showSelectedImage.
                    File newFile = new File(dir, filenameBack + ".jpg");
                    if(newFile.exists ()) {
                        newFile.delete();
                    }
                    FileOutputStream out = new FileOutputStream(newFile);
                    try {
                        pickedBackBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        out.flush();
                    } finally {
                        out.close();
                    }
                    pickedBackBitmap.recycle();
                    pickedBackBitmap = null;

                    MediaScannerConnection.scanFile(identityActivity(), new String[] { newFile.getAbsolutePath() }, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            HLog.d("@@@", "@@@ path " + path);
                        }
                    });
                    showSelectedImage(false);
                } else {
                    Toast.makeText(identityActivity(),getString(R.string.str_tst_authentication_content1),Toast.LENGTH_SHORT).show();
                }
            }
        } catch(IOException e){
            Toast.makeText(identityActivity(),getString(R.string.str_tst_authentication_content1),Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Standard factory that attaches the given bundle as fragment arguments before returning the
     * new instance.
     */
    public static IdentityForeignerFragment newInstance(Bundle bundle){
        IdentityForeignerFragment fragment = new IdentityForeignerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Maps the server photo status string to an index and then to a drawable for the back image.
     * For example "ID_PHOTO_ACTIVATION_FAILED" gives 2 and the try-again image; an unknown string
     * keeps -1 and hides the view; a null status leaves the view untouched.
     */
    private void showBackPhotoStatus(String idPhotoStatus){
        if(idPhotoStatus!=null){
            int index=-1;
            switch (idPhotoStatus) {
                case "ID_PHOTO_ACTIVATION_REQUIRED":
                    index=0;
                    break;
                case "ID_PHOTO_ACTIVATION_COMPLETE":
                    index=1;
                    break;
                case "ID_PHOTO_ACTIVATION_FAILED":
                    index=2;
                    break;
                case "ID_PHOTO_ACTIVATION_ON":
                    index=3;
                    break;
            }
            switch (index) {
                case 1:
                    backPhotoView.setImageResource(R.drawable.regist_completed);
                    break;
                case 0:
                    backPhotoView.setImageResource((R.drawable.id_card));
                    break;
                case 2:
                    backPhotoView.setImageResource(R.drawable.tryagain);
                    break;
                case 3:
                    backPhotoView.setImageResource(R.drawable.wait_approval);
                    break;
                default:
                    backPhotoView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Same mapping as showBackPhotoStatus, applied to the front image view; an unknown status
     * hides it.
     */
    private void showFrontPhotoStatus(String idPhotoStatus){
        if(idPhotoStatus!=null){
            int index=-1;
            switch (idPhotoStatus) {
                case "ID_PHOTO_ACTIVATION_REQUIRED":
                    index=0;
                    break;
                case "ID_PHOTO_ACTIVATION_COMPLETE":
                    index=1;
                    break;
                case "ID_PHOTO_ACTIVATION_FAILED":
                    index=2;
                    break;
                case "ID_PHOTO_ACTIVATION_ON":
                    index=3;
                    break;
            }
            switch (index) {
                case 1:
                    frontPhotoView.setImageResource(R.drawable.regist_completed);
                    break;
                case 0:
                    frontPhotoView.setImageResource((R.drawable.id_card));
                    break;
                case 2:
                    frontPhotoView.setImageResource(R.drawable.tryagain);
                    break;
                case 3:
                    frontPhotoView.setImageResource(R.drawable.wait_approval);
                    break;
                default:
                    frontPhotoView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Requests camera, storage read and write, and network-state permissions through
     * TedPermission, which shows the rationale and denial dialogs built from these strings,
     * including a button that opens settings. Only when everything is granted does it continue to
     * selectImageDialog for the same side; a denial shows a toast.
     */
    public void checkPermission(boolean isFront) {
        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                selectImageDialog(isFront);
            }
            @Override
            public void onPermissionDenied(List<String> deniedPermissions){
                Toast.makeText(identityActivity(), getString(R.string.str_tst_permission_content1), Toast.LENGTH_SHORT).show();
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
                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE).check();
    }

    /**
     * Returns false after showing a one-button dialog for the first rule that fails. In KYC mode
     * the only rule is that a back photo needs a front photo, so having no photos at all passes.
     * Otherwise the front is required, "ALIEN_REGISTRATION" also requires the back, and the date
     * rule for the selected type must hold.
     */
    boolean validateRegistration(){
        if(identityActivity().isKYC){
            if(frontBitmap==null&&backBitmap!=null){
                showDialog("", getString(R.string.photo_empty), getString(R.string.str_popup_title_done), "", new IDialogOnClickListener() {
                    @Override
                    public void btn1() {

                    }

                    @Override
                    public void btn2() {

                    }
                });
                return false;
            }
            return true;
        }
        if(frontBitmap==null){
            showDialog("", getString(R.string.photo_empty), getString(R.string.str_popup_title_done), "", new IDialogOnClickListener() {
                @Override
                public void btn1() {

                }

                @Override
                public void btn2() {

                }
            });
            return false;
        }
        if("ALIEN_REGISTRATION".equals(idType)&&backBitmap==null){
            showDialog("", getString(R.string.photo_empty), getString(R.string.str_popup_title_done), "", new IDialogOnClickListener() {
                @Override
                public void btn1() {

                }

                @Override
                public void btn2() {

                }
            });
            return false;
        }
        if("PASSPORT".equals(idType)){
            // Passes when either a stored passport expiry or a typed date exists, so a date
            // already on file makes re-entry optional.
            if(HUtils.isEmptyString(identifyInfo.getPassportExpireDate())&&HUtils.isEmptyString(expireDateEdit.getText().toString())){
                showDialog(null, getString(R.string.str_register_passport_message_4), getString(R.string.str_popup_title_ok), null, new IDialogOnClickListener() {
                    @Override
                    public void btn1() {

                    }
                    @Override
                    public void btn2() {

                    }
                });
                return false;
            }
        }
        if("ALIEN_REGISTRATION".equals(idType)){
            // Same rule for a registration card, checked against the stored issue date, because
            // the shared date field holds the issue date for this type.
            if(HUtils.isEmptyString(identifyInfo.getIdentifierIssueDate())&&HUtils.isEmptyString(expireDateEdit.getText().toString())){
                showDialog(null, getString(R.string.service_register1), getString(R.string.str_popup_title_ok), null, new IDialogOnClickListener() {
                    @Override
                    public void btn1() {

                    }

                    @Override
                    public void btn2() {

                    }
                });
                return false;
            }
        }
        return true;
    }

    /**
     * Enables registration and switches title, subtitle and visible sections for the selected
     * type: passport shows the date field and hides the back photo, a registration card shows
     * both, and a domestic residence shows the back photo but no date. An unknown type changes
     * none of these views, and the loop then selects the one view whose tag equals idType and
     * clears the others.
     */
    void updateIdTypeUi(){
        registerButton.setEnabled(true);
        switch (idType){
            case "PASSPORT":
                titleText.setText(R.string.str_tv_passport);
                subtitleText.setText(R.string.str_tv_passport_expired_date);
                expireLayout.setVisibility(View.VISIBLE);
                backLayout.setVisibility(View.GONE);
                break;
            case "ALIEN_REGISTRATION":
                titleText.setText(R.string.service_register4);
                subtitleText.setText(R.string.service_register6);
                passportIntoText.setVisibility(View.GONE);
                expireLayout.setVisibility(View.VISIBLE);
                backLayout.setVisibility(View.VISIBLE);
                break;
            case "DOMESTIC_RESIDENCE":
                titleText.setText(R.string.identity3);
                expireLayout.setVisibility(View.GONE);
                backLayout.setVisibility(View.VISIBLE);
                passportIntoText.setVisibility(View.VISIBLE);
                break;
            default:
        }
        for (IdTypeView v: idTypeViews) {
            // The tag compared here is the same value the type click listener reads into idType,
            // so a tap always leaves exactly that view selected.
            if(idType.equals(v.getTag())){
                v.setSelected(true);
            } else {
                v.setSelected(false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK && requestCode == cameraFrontRequest){
            showSelectedImage(true);
        }
        if(resultCode == Activity.RESULT_OK && requestCode == cameraBackRequest){
            showSelectedImage(false);
        }
        if (resultCode == Activity.RESULT_OK && requestCode == pickFrontRequest) {
            if(data==null) return;
            Uri uri = data.getData();
            if(uri!=null){
                savePickedImage(true,uri);
            } else {
                Toast.makeText(identityActivity(),getString(R.string.str_tst_authentication_content1),Toast.LENGTH_SHORT).show();
            }

        }
        if (resultCode == Activity.RESULT_OK && requestCode == pickBackRequest) {
            if(data==null) return;
            Uri uri = data.getData();
            if(uri!=null){
                savePickedImage(false,uri);
            } else {
                Toast.makeText(identityActivity(),getString(R.string.str_tst_authentication_content1),Toast.LENGTH_SHORT).show();
            }
        }
        // The loading animation is hidden at the end for every result that reaches this point,
        // successful or not.
        logMessage("yck", "HideLoadingAnimation()");
        HUtils.HideLoadingAnimation();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.front:
                checkPermission(true);
                break;
            case R.id.back:
                checkPermission(false);
                break;
            case R.id.contact:
                Intent intent_contactus = new Intent(getContext(), ActivityContactUs.class);
                intent_contactus.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent_contactus);
                break;
            case R.id.expire_date:
                Calendar c = Calendar.getInstance();
                // Opens a spinner-style date picker that starts on today's date, since
                // Calendar.DATE is the day of the month.
                DatePickerDialog datePickerDialog = new DatePickerDialog(identityActivity(), android.R.style.Theme_Holo_Light_Dialog_MinWidth, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        try {
                            // DatePicker months are zero-based, so 1 is added; year 2030, month 4
                            // and day 9 produce "2030-05-09". The fixed locale keeps the format
                            // independent of the device locale.
                            String strMonth = String.format(Locale.KOREAN, "%02d", monthOfYear + 1);
                            String strDay = String.format(Locale.KOREAN, "%02d", dayOfMonth);
                            String strYear = String.format(Locale.KOREAN, "%d", year);
                            String date = strYear + "-" + strMonth + "-" + strDay;
                            expireDateEdit.setText(date);
                            // Picking a date enables registration even if the type selection has
                            // not enabled it yet.
                            registerButton.setEnabled(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));

                datePickerDialog.getDatePicker().setCalendarViewShown(false);
                datePickerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                datePickerDialog.show();
                break;
            case R.id.register_photo:
                // Upload starts only after validation passes and the user confirms with the first
                // button; the front upload chains to the back upload itself.
                if(validateRegistration()){
                    showDialog("", getActivity().getResources().getString(R.string.identity_change), getString(R.string.str_popup_title_done), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                            photoForeignerFront(frontBitmap);
                        }
                        @Override
                        public void btn2() {
                        }
                    });
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_foreigner_identity, container, false);
        idValueEdit = (EditText) view.findViewById(R.id.id_value);
        expireDateEdit = (EditText) view.findViewById(R.id.expire_date);
        registerButton = (Button) view.findViewById(R.id.register_photo);
        idTypeLayout = (LinearLayout) view.findViewById(R.id.ll_id_type);
        expireLayout = (LinearLayout) view.findViewById(R.id.ll_expire);
        contactText = (TextView) view.findViewById(R.id.contact);
        titleText = (TextView) view.findViewById(R.id.identity3);
        subtitleText =(TextView) view.findViewById(R.id.identity4);

        expireDateEdit.setOnClickListener(this);
        contactText.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        if(!identityActivity().isKYC){
            registerButton.setEnabled(false);
        }
        frontText = (TextView)view.findViewById(R.id.front_text);
        backText = (TextView)view.findViewById(R.id.back_text);
        frontLayout = (LinearLayout)view.findViewById(R.id.front);
        backLayout = (LinearLayout)view.findViewById(R.id.back);
        frontPhotoView = (ImageView)view.findViewById(R.id.photo_front);
        backPhotoView = (ImageView) view.findViewById(R.id.photo_back);
        passportIntoText = (TextView) view.findViewById(R.id.passport_into);

        frontLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        // Assigned before loadIdentifyInfo starts, so the type views built from the response can
        // attach it; a tap stores the view's tag as idType and re-renders the form.
        idTypeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idType=(String)v.getTag();
                updateIdTypeUi();
            }
        };
        idValueEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the document number, including deleting it, enables the register
                // button.
                registerButton.setEnabled(true);
            }
        });
        loadIdentifyInfo();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports this fragment to the activity's event tracking each time it becomes visible.
        identityActivity().fragmentEventTracking(identityActivity(), this);
    }

    /**
     * Rebuilds the type selector from the server list, keeping only the three supported codes and
     * skipping others; each new view gets the shared click listener and is pre-selected if its
     * code matches idType. The closing updateIdTypeUi call applies the layout for the current
     * type.
     */
    void populateIdTypes(ArrayList<Res_identify_info.IdentifierType> identifierTypeList){
        idTypeViews = new ArrayList<>();
        for (Res_identify_info.IdentifierType t:identifierTypeList) {
            switch (t.getCode()) {
                case "PASSPORT":
                case "ALIEN_REGISTRATION":
                case "DOMESTIC_RESIDENCE":
                    IdTypeView view = new IdTypeView(getContext(),t);
                    view.setOnClickListener(idTypeClickListener);
                    if(idType.equals(t.getCode())){
                        view.setSelected(true);
                    }
                    idTypeViews.add(view);
                    idTypeLayout.addView(view);
                    break;
                default:
                    continue;
            }
        }
        updateIdTypeUi();
    }

        /**
         * Uploads the back photo through registerPhotoId2 with the member sequence, type and a
         * base64 JPEG at quality 100; on success a dialog whose first button leaves the screen.
         * Without a bitmap it shows the missing-photo dialog outside KYC mode, and in KYC mode
         * simply leaves.
         */
        public void photoForeignerBack(Bitmap bitmap) {
            Req_register_photo_id request = new Req_register_photo_id();
            // Integer.parseInt throws NumberFormatException if the stored member sequence is not a
            // decimal integer.
            request.setMemberSeq(Integer.parseInt(identityActivity().getApp().mBaseUser.getMember_seq()));
            if (bitmap != null) {
                // JPEG, 100% quality
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] b = baos.toByteArray();
                // NO_WRAP yields one base64 line without line breaks; the byte size sent is the
                // raw JPEG length, not the encoded length.
                String base64 = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
                request.setExtension("jpg");
                request.setByteSize(b.length + "");
                if (b != null) {
                    HLog.d("hyt", "b.length : " + b.length);
                }
                request.setCreatedAt(HUtils.getClientTime());
                request.setContents(base64);
                request.setIdentifierType(idType);
                Call<Res> call = RestClient.getService15(getContext(),identityActivity().getApp()).registerPhotoId2(request);
                Server.send(identityActivity(), call, new CallbackListener<Res>() {
                    @Override
                    public void onResponse(Call<Res> call, Response<Res> response) {
                        showDialog("", getActivity().getResources().getString(R.string.identity_register_success), getString(R.string.str_popup_title_done), "", new IDialogOnClickListener() {
                            @Override
                            public void btn1() {
                                identityActivity().onBackPressed();
                            }
                            @Override
                            public void btn2() {
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<Res> call, Response<Res> response) {
                    }

                });

            } else {
                if(!identityActivity().isKYC){
                    showDialog("", getString(R.string.photo_empty), getString(R.string.str_popup_title_done), "", new IDialogOnClickListener() {
                        @Override
                        public void btn1() {

                        }

                        @Override
                        public void btn2() {

                        }
                    });
                } else {
                    identityActivity().onBackPressed();
                }

            }
        }

        /**
         * Uploads the front photo through registerPhotoId1 together with the text fields, and
         * chains to the back upload on success. In KYC mode a missing bitmap does not stop the
         * call, so only the number, date and type are sent.
         */
        public void photoForeignerFront(Bitmap bitmap) {
            final Req_register_photo_id request = new Req_register_photo_id();
            if(!HUtils.isEmptyString(idValueEdit.getText().toString())){
                request.setIdentifierNumber(idValueEdit.getText().toString());
            }
            // The shared date field goes to the expiry for a passport or to the issue date for a
            // registration card, with dashes removed, so "2030-05-09" is sent as "20300509"; other
            // types send no date.
            if(!HUtils.isEmptyString(expireDateEdit.getText().toString())){
                if("PASSPORT".equals(idType)){
                    request.setPassportExpireDate(expireDateEdit.getText().toString().replace("-",""));
                }
                if("ALIEN_REGISTRATION".equals(idType)){
                    request.setIdentifierIssueDate(expireDateEdit.getText().toString().replace("-",""));
                }
            }
            request.setMemberSeq(Integer.parseInt(identityActivity().getApp().mBaseUser.getMember_seq()));
            request.setIdentifierType(idType);
            if (bitmap != null) {
                // JPEG, 100% quality
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] b = baos.toByteArray();
                String base64 = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
                request.setExtension("jpg");
                request.setByteSize(b.length + "");
                if (b != null) {
                    HLog.d("hyt", "b.length : " + b.length);
                }
                request.setCreatedAt(HUtils.getClientTime());
                request.setContents(base64);
            } else {
                if(!identityActivity().isKYC){
                    showDialog("", getString(R.string.photo_empty), getString(R.string.str_popup_title_done), "", new IDialogOnClickListener() {
                        @Override
                        public void btn1() {

                        }

                        @Override
                        public void btn2() {

                        }
                    });
                    return;
                }
            }
            Call<Res> call = RestClient.getService15(getContext(),identityActivity().getApp()).registerPhotoId1(request);
            Server.send(identityActivity(), call, new CallbackListener<Res>() {
                @Override
                public void onResponse(Call<Res> call, Response<Res> response) {
                    // A registration card always goes on to the back upload, which handles a
                    // missing back image itself; other types upload a back image only if one was
                    // chosen, and otherwise finish here.
                    if("ALIEN_REGISTRATION".equals(idType)){
                        photoForeignerBack(backBitmap);
                    } else {
                        if(backBitmap!=null){
                            photoForeignerBack(backBitmap);
                        } else {
                            showDialog("", getActivity().getResources().getString(R.string.identity_register_success), getString(R.string.str_popup_title_done), "", new IDialogOnClickListener() {
                                @Override
                                public void btn1() {
                                    identityActivity().onBackPressed();
                                }
                                @Override
                                public void btn2() {
                                }
                            });
                        }
                    }

                }

                @Override
                public void onFailure(Call<Res> call, Response<Res> response) {
                }
            });
        }

    /**
     * Does nothing until identity info has loaded. Members whose nationality code is "KR" go
     * straight to the camera; everyone else gets a small dialog to take a photo or pick one, and
     * each choice dismisses it after starting.
     */
    public void selectImageDialog(boolean isFront) {
        if(identifyInfo==null) return;
        if("KR".equals(identifyInfo.getMemberNationalityCode())){
            takeFromCamera(isFront);
        } else {
            final Dialog dialog = new Dialog(identityActivity());
            View v = identityActivity().getLayoutInflater().inflate(R.layout.dialog_take_pick, null, false);
            TextView take = (TextView)v.findViewById(R.id.dialog_take);
            TextView pick = (TextView)v.findViewById(R.id.dialog_pick);

            take.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takeFromCamera(isFront);
                    dialog.dismiss();
                }
            });
            pick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchImagePicker(isFront);
                    dialog.dismiss();
                }
            });

            dialog.setContentView(v);
            dialog.show();
        }
    }

    /**
     * Decodes the side's fixed JPEG file, if it exists, into frontBitmap or backBitmap,
     * downsampled so neither side stays far above 1000 px. A missing file changes nothing. The old
     * bitmap for that side is recycled first, so the field always holds the latest decode.
     */
    public void showSelectedImage(boolean isFront) {
        File imageFile = isFront?
         new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/mideto", filename + ".jpg") :
         new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/mideto", filenameBack + ".jpg");

        if (imageFile.exists()) {
            if(isFront){
                if(frontBitmap!=null){
                    frontBitmap.recycle();
                    frontBitmap =  null;
                }
            } else {
                if(backBitmap!=null){
                    backBitmap.recycle();
                    backBitmap =  null;
                }
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels, which
            // calculateInSampleSize needs before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
            int reqWidth = 1000;
            int reqHeight = 1000;
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            if(isFront){
                frontBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
                frontPhotoView.setImageBitmap(frontBitmap);
                frontText.setText(R.string.photo_register5);
                // A front photo also enables the back area and its label.
                backLayout.setEnabled(true);
                backText.setEnabled(true);
            } else {
                backBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
                backPhotoView.setImageBitmap(backBitmap);
                backText.setText(R.string.photo_register5);
            }
        }
    }

    /**
     * Starts the camera preview for the given side, passing the base file name as the "from" extra
     * and the matching request code, so onActivityResult reloads that same file.
     */
    public void takeFromCamera(boolean isFont) {
        Intent intent = new Intent(identityActivity(), ActivityCameraPreview.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int request;
        if (isFont) {
            intent.putExtra("from",filename);
            request = cameraFrontRequest;
        } else {
            intent.putExtra("from",filenameBack);
            request = cameraBackRequest;
        }
        startActivityForResult(intent, request);
    }
}

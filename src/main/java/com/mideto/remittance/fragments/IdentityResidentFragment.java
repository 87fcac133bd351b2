/*
 * Lets a member register a photo of an identity document, optionally with an ID number, and shows
 * the status the server reports for it. On creation it fetches identity info, which sets the
 * status image, the ID-number hint, the ID type and whether the gallery is offered. Tapping the
 * photo asks for permissions, then opens the camera screen or a camera/gallery choice; either
 * result ends as a JPEG at one fixed path, which is decoded downsampled into imageBitmap. Register
 * then confirms in a dialog and sends that bitmap as Base64 JPEG with the ID number and type.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class IdentityResidentFragment extends BaseFragment implements View.OnClickListener {

    ImageView takePhotoView, photoView;
    EditText idValueInput;
    TextView contactView;
    Button registerButton;

    private int cameraRequestCode = 10000;
    private int pickRequestCode = 10001;
    public String filename = "id_photo";
    Bitmap imageBitmap = null, loadedBitmap;

    String idType = "";
    Res_identify_info identifyInfo;

    /**
     * Returns the power-free downsampling factor for BitmapFactory, based only on the longer side:
     * 1 if both sides fit, otherwise the longer side divided by its limit, rounded. Example: a
     * 4000x3000 bounds decode with limits 1000x1000 gives round(4000/1000) = 4, so the image
     * decodes near 1000x750; a 1500x800 image gives round(1.5) = 2. It expects options already
     * filled by an inJustDecodeBounds pass.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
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
     * Casts the host activity; this fragment must only be hosted by IdentityActivity, or every
     * call that uses this throws ClassCastException.
     */
    private IdentityActivity getIdentityActivity() {
        return (IdentityActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_resident_identity, container, false);

        takePhotoView = rootView.findViewById(R.id.take_photo);
        photoView = rootView.findViewById(R.id.photo);
        idValueInput = rootView.findViewById(R.id.id_value);
        registerButton = rootView.findViewById(R.id.register_photo);
        contactView = rootView.findViewById(R.id.contact);
        // 1:1 문의하기
        contactView.setOnClickListener(this);

        // take photo from camera
        takePhotoView.setOnClickListener(this);
        photoView.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        // 버튼 비활성화 처리 (KYC가 아닌 경우)
        if (!getIdentityActivity().isKYC) registerButton.setEnabled(false);
        idValueInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit, including clearing the field, enables the button; it is never disabled
                // again here.
                registerButton.setEnabled(true);
            }
        });

        // Starts the asynchronous info request; until it answers, identifyInfo is null and idType
        // is the empty string, which affects both selectImageDialog and registerPhotoId.
        loadIdentifyInfo();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        getIdentityActivity().fragmentEventTracking(getIdentityActivity(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact:
                Intent intent = new Intent(getContext(), ActivityContactUs.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            case R.id.register_photo:
                // KYC members pass straight to the confirmation dialog; others need a loaded photo
                // first. Only the first dialog button sends the request.
                if (checkPhotoSelected()) {
                    showDialog("", getActivity().getResources().getString(R.string.identity_change), getString(R.string.str_popup_title_done), getString(R.string.str_popup_title_cancel), new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                            registerPhotoId(imageBitmap);
                        }

                        @Override
                        public void btn2() {

                        }
                    });
                }
                break;
            case R.id.take_photo:
            // Both the take-photo icon and the photo preview lead to the same permission check and
            // then the source choice.
            case R.id.photo:
                checkPermission();
                break;

            default:
                break;
        }

    }

    /**
     * Requests camera, storage read/write and network-state permissions with rationale and
     * denied-settings dialogs; only when all are granted does it continue to selectImageDialog,
     * otherwise it shows a short toast.
     */
    public void checkPermission() {
        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                selectImageDialog();
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                Toast.makeText(getIdentityActivity(), getString(R.string.str_tst_permission_content1), Toast.LENGTH_SHORT).show();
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

    public void selectImageDialog() {
        // Members with nationality code "KR", or any member while the info is not loaded, go
        // straight to the camera. Others choose between camera and gallery.
        if (identifyInfo == null || "KR".equals(identifyInfo.getMemberNationalityCode())) {
            takeFromCamera();
        } else {
            // Dialog offering camera or gallery; each option starts its activity and then
            // dismisses the dialog, and results arrive in onActivityResult under different request
            // codes.
            final Dialog dialog = new Dialog(getIdentityActivity());
            final View dialogView = getIdentityActivity().getLayoutInflater().inflate(R.layout.dialog_take_pick, null, false);
            TextView tvTake = dialogView.findViewById(R.id.dialog_take);
            TextView tvPick = dialogView.findViewById(R.id.dialog_pick);
            tvTake.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    takeFromCamera();
                    dialog.dismiss();
                }
            });
            tvPick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchGalleryPicker();
                    dialog.dismiss();
                }
            });

            dialog.setContentView(dialogView);
            dialog.show();
        }
    }

    private void launchGalleryPicker() {
        Intent intent = new Intent(Intent.ACTION_PICK);

        intent.setType("image/*");
        // Narrows the picker to JPEG and PNG; whatever is picked is re-encoded as JPEG in
        // saveImageFromUri.
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
        startActivityForResult(intent, pickRequestCode);
    }

    public void takeFromCamera() {
        Intent intent = new Intent(getIdentityActivity(), ActivityCameraPreview.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Passes the shared base name under the "from" extra; onActivityResult then reads the
        // photo from the fixed path built from the same filename in showSelectedImage.
        intent.putExtra("from", filename);
        startActivityForResult(intent, cameraRequestCode);
    }

    /**
     * Enables register, then, if the JPEG exists under the app's external Pictures/mideto folder,
     * replaces imageBitmap with a downsampled decode and shows it. If the file is missing, the
     * previous imageBitmap (possibly null) stays and is returned unchanged.
     */
    public Bitmap showSelectedImage() {
        registerButton.setEnabled(true);
        File imageFile = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/mideto", filename + ".jpg");

        if (imageFile.exists()) {
            // Recycles the old bitmap before decoding the new one so two full bitmaps are not held
            // at once; it is cleared so nothing keeps the recycled object.
            if (imageBitmap != null) {
                imageBitmap.recycle();
                imageBitmap = null;
            }

            // Two-pass decode: the first pass fills only outWidth/outHeight, which
            // calculateInSampleSize needs to pick the factor for the real decode, capped near 1000
            // pixels on the longer side.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
            options.inSampleSize = calculateInSampleSize(options, 1000, 1000);
            options.inJustDecodeBounds = false;
            imageBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
            photoView.setImageBitmap(imageBitmap);
        }
        return imageBitmap;
    }

    /**
     * Copies a gallery image to the same fixed file the camera path uses, so both sources end in
     * showSelectedImage. The full-size bitmap is kept in loadedBitmap; the displayed and uploaded
     * bitmap is the downsampled copy re-read from disk.
     */
    private void saveImageFromUri(Uri uri) {
        try {
            loadedBitmap = MediaStore.Images.Media.getBitmap(getIdentityActivity().getContentResolver(), uri);
            if (loadedBitmap != null) {
                String path = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();
                File dir = new File(path + "/mideto");
                dir.mkdirs();
                File imageFile = new File(dir, filename + ".jpg");
                // Deletes any earlier photo so the new JPEG (quality 90) fully replaces it; close
                // runs in finally even if compress or flush throws, and an IOException from either
                // step ends in the failure toast.
                if (imageFile.exists()) {
                    imageFile.delete();
                }
                FileOutputStream out = new FileOutputStream(imageFile);
                try {
                    loadedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                } finally {
                    out.close();
                }
                // Registers the new file with the media scanner; completion is only logged, and
                // the preview does not wait for it.
                MediaScannerConnection.scanFile(getIdentityActivity(),
                        new String[]{imageFile.getAbsolutePath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                HLog.d("@@@", "@@@ path " + path);
                            }
                        });
                showSelectedImage();
            } else {
                Toast.makeText(getIdentityActivity(), getString(R.string.str_tst_authentication_content1), Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            Toast.makeText(getIdentityActivity(), getString(R.string.str_tst_authentication_content1), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results carry no data here; success is taken as the photo file being at the fixed
        // path.
        if (resultCode == Activity.RESULT_OK && requestCode == cameraRequestCode) {
            showSelectedImage();
        }

        // A gallery result without an intent returns early, which skips the loading-animation hide
        // below.
        if (resultCode == Activity.RESULT_OK && requestCode == pickRequestCode) {
            if (data == null) {
                return;
            }

            Uri imageUri = data.getData();
            if (imageUri != null) {
                saveImageFromUri(imageUri);
            } else {
                Toast.makeText(getIdentityActivity(), getString(R.string.str_tst_authentication_content1), Toast.LENGTH_SHORT).show();
            }

        }
        logMessage("yck", "HideLoadingAnimation()");
        // Runs for every result, including cancellations, so any loading animation shown before
        // launching an activity is cleared.
        HUtils.HideLoadingAnimation();
    }

    /**
     * 이미지 선택하지 않은 경우 팝업 노출
     *
     * @return true: can move forward, false: block moving forward by popup
     */
    boolean checkPhotoSelected() {
        if (getIdentityActivity().isKYC) {
            return true;
        }
        // Only non-KYC members reach this check; a null imageBitmap means neither the camera nor
        // the gallery produced a decodable file yet.
        if (imageBitmap == null) {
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

    private void registerPhotoId(Bitmap imageBitmap) {
        Req_register_photo_id req = new Req_register_photo_id();
        // member_seq is stored as a String and parsed here; a non-numeric value throws
        // NumberFormatException before any request is built.
        req.setMemberSeq(Integer.parseInt(getIdentityActivity().getApp().mBaseUser.getMember_seq()));

        if (imageBitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Re-encodes the downsampled bitmap at quality 100; byteSize is the JPEG length in
            // bytes, and the Base64 text is sent on one line with NO_WRAP.
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] b = stream.toByteArray();
            String base64_data = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
            req.setExtension("jpg");
            req.setByteSize("" + b.length);

            if (b != null) {
                HLog.d("hyt", "b.length : " + b.length);
            }
            req.setCreatedAt(HUtils.getClientTime());
            req.setContents(base64_data);
        } else if (!getIdentityActivity().isKYC) {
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

        // The ID number is sent only when typed; the type comes from the server info and is the
        // empty string if that call has not answered.
        if (!HUtils.isEmptyString(idValueInput.getText().toString()))
            req.setIdentifierNumber(idValueInput.getText().toString());
        req.setIdentifierType(idType);

        Call<Res> call = RestClient.getService15(getContext(), getIdentityActivity().getApp()).registerPhotoId1(req);
        Server.send(getIdentityActivity(), call, new CallbackListener<Res>() {
            @Override
            public void onResponse(Call<Res> call, Response<Res> response) {
                showDialog("", getActivity().getResources().getString(R.string.identity_register_success), getString(R.string.str_popup_title_done), "", new IDialogOnClickListener() {
                    @Override
                    public void btn1() {
                        // After the success dialog is acknowledged, the fragment leaves through
                        // the activity's back handling.
                        getIdentityActivity().onBackPressed();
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
    }

    private void loadIdentifyInfo() {
        Call<Res_identify_info> call = RestClient.getService15(getContext(), getIdentityActivity().getApp()).getIdentifyInfo(getIdentityActivity().getApp().mBaseUser.getMember_seq());
        Server.send(getIdentityActivity(), call, new CallbackListener<Res_identify_info>() {
            @Override
            public void onResponse(Call<Res_identify_info> call, Response<Res_identify_info> response) {
                logMessage("KNE", "onReqGetStatus isSuccessful");
                // Stores the info used later by selectImageDialog (nationality) and
                // registerPhotoId (idType); the existing ID value is shown only as a hint, so it
                // is not sent unless retyped.
                identifyInfo = response.body();
                showPhotoStatus(identifyInfo.getIdPhotoStatus());
                if (!HUtils.isEmptyString(identifyInfo.getIdValue())) {
                    idValueInput.setHint(identifyInfo.getIdValue());
                }
                idType = identifyInfo.getIdType();
            }

            @Override
            public void onFailure(Call<Res_identify_info> call, Response<Res_identify_info> response) {

            }
        });
    }

    /**
     * Maps the server's photo status to a preview image; null leaves the view as is, and any
     * unknown status hides the preview entirely, which also removes it as a tap target.
     */
    private void showPhotoStatus(String idPhotoStatus) {
        if (idPhotoStatus != null) {
            switch (idPhotoStatus) {
                case "ID_PHOTO_ACTIVATION_ON":
                    photoView.setImageResource(R.drawable.wait_approval);
                    break;
                case "ID_PHOTO_ACTIVATION_REQUIRED":
                    photoView.setImageResource(R.drawable.id_card);
                    break;
                case "ID_PHOTO_ACTIVATION_FAILED":
                    photoView.setImageResource(R.drawable.tryagain);
                    break;
                case "ID_PHOTO_ACTIVATION_COMPLETE":
                    photoView.setImageResource(R.drawable.regist_completed);
                    break;
                default:
                    photoView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    public static IdentityResidentFragment newInstance(Bundle args) {
        IdentityResidentFragment fragment = new IdentityResidentFragment();
        fragment.setArguments(args);
        return fragment;
    }

}

/*
 * Lets the member supply an ID photo during certification, upload it, and move on according to the
 * returned certification status. Camera capture through ActivityCameraPreview or a gallery pick
 * leads to one fixed file, id_photo.jpg under the app's external pictures folder in a mideto
 * subfolder; showSelectedImage decodes that file into selectedBitmap and displays it. The next
 * button uploads selectedBitmap as Base64 JPEG; on success the file is deleted and the status is
 * refetched, after which checkPhotoCerti opens MainActivity, the in-progress screen or the failure
 * screen. That file path and the statuses in the app-wide mBaseUser are the state the methods
 * share.
 */
package com.mideto.remittance.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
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
import android.widget.TextView;
import android.widget.Toast;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityCameraPreview;
import com.mideto.remittance.activities.ActivityCertification;
import com.mideto.remittance.activities.MainActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.HanErrorUtils;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Req_certi_photoupload;
import com.mideto.remittance.network.model.Res_bank_add;
import com.mideto.remittance.network.model.Res_certi_getstatus;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragCertiGetPhoto extends BaseFragment implements View.OnClickListener {
    private Button nextButton;
    private TextView retakeButton;
    private ImageView photoImageView;
    /**
     * The two request codes tell onActivityResult whether a result came from the camera screen or
     * from the gallery picker; they only need to differ from each other.
     */
    private int cameraRequestCode = 10000;
    private int pickRequestCode = 10001;
    /**
     * Holds the downsampled image shown in photoImageView and is what the next button uploads;
     * showSelectedImage recycles the old bitmap before replacing it.
     */
    Bitmap selectedBitmap = null;

    private ActivityCertification getCertiActivity() {
        return (ActivityCertification) getActivity();
    }

    /**
     * Unlike the email step there is no detached-activity check here, so the response handler
     * assumes the fragment is still attached.
     */
    private void requestCertiStatus() {
        Call<Res_certi_getstatus> call = RestClient.getService15(getContext(), getCertiActivity().getApp()).onGetCertiStatus(getCertiActivity().getApp().mBaseUser.getMember_seq());

        Server.send(getCertiActivity(), call, new CallbackListener<Res_certi_getstatus>() {
            @Override
            public void onResponse(Call<Res_certi_getstatus> call, Response<Res_certi_getstatus> response) {
                HLog.w("hyt", "onReqGetStatus isSuccessful");
                Res_certi_getstatus mRes_certi_getstatus = response.body();
                // A missing body skips the updates, and checkPhotoCerti still runs on the statuses
                // already stored.
                if (mRes_certi_getstatus != null) {
                    if (!HUtils.isEmptyString(mRes_certi_getstatus.getEmailStatus())) {
                        getCertiActivity().getApp().mBaseUser.setEmail_status(mRes_certi_getstatus.getEmailStatus());
                    }
                    if (!HUtils.isEmptyString(mRes_certi_getstatus.getIdPhotoStatus())) {
                        getCertiActivity().getApp().mBaseUser.setId_photo_status(mRes_certi_getstatus.getIdPhotoStatus());
                    }
                }

                // Routing happens after both statuses are copied, so an upload that the server
                // marks as in progress leads straight to the in-progress screen.
                checkPhotoCerti();
            }

            @Override
            public void onFailure(Call<Res_certi_getstatus> call, Response<Res_certi_getstatus> response) {

            }
        });
    }

    /**
     * The argument must be non-null, since compress is called on it; photoUpload passes
     * selectedBitmap, which is only set once showSelectedImage has decoded the file.
     */
    private void uploadPhoto(Bitmap bitmap) {

        HUtils.ShowLoadingAnimation(getActivity());

        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        // Quality 100 re-encodes the already downsampled bitmap with the least JPEG loss, at the
        // cost of a larger request.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
        byte[] ba = bao.toByteArray();
        // NO_WRAP keeps the Base64 text on one line with no newlines; the text is about four
        // thirds of the raw size, for example 300000 JPEG bytes become 400000 characters.
        String ba1 = Base64.encodeToString(bao.toByteArray(), Base64.NO_WRAP);


        Req_certi_photoupload req_certi_photoupload = new Req_certi_photoupload();
        req_certi_photoupload.setExtension("jpg");
        // The reported size is the raw JPEG byte count, not the length of the Base64 text sent in
        // contents.
        req_certi_photoupload.setByte_size("" + ba.length);
        if (ba != null) {
            HLog.d("hyt", "b.length : " + ba.length);
        }
        req_certi_photoupload.setCreated_at(HUtils.getClientTime());
        req_certi_photoupload.setContents(ba1);

        // Same header setup as the mail resend: language and os are added to the stored
        // authorization map, and a failure here is only printed.
        try {
            Map<String, String> mAuthorization = getApps().mBaseUser.getAuthorization();

            mAuthorization.put("Accept-Language", HUtils.getLanguage(getActivity()));
            mAuthorization.put("os", "aos");
            getApps().mBaseUser.setAuthorization(mAuthorization);
        } catch (Exception e) {
            e.printStackTrace();
        }


        Call<Res_bank_add> call = getUserService().onCertiPhotoUpload(getCertiActivity().getApp().mBaseUser.getAuthorization(), Integer.parseInt(getCertiActivity().getApp().mBaseUser.getMember_seq()), req_certi_photoupload);
        call.enqueue(new Callback<Res_bank_add>() {

            @Override
            public void onResponse(Call<Res_bank_add> call, Response<Res_bank_add> response) {

                if (response.isSuccessful()) {
                    HLog.w("hyt", "onReqPhotoUpload isSuccessful");
                    // The status request is started before the file is deleted; once the file is
                    // gone, the next showSelectedImage call finds nothing and sends the user back
                    // to the shooting screen.
                    requestCertiStatus();
                    // This path must match the one used in saveBitmapFromUri, showSelectedImage
                    // and onActivityResult, or the delete misses the saved photo.
                    File imgFile = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/mideto", "id_photo.jpg");

                    if (imgFile.delete()) {
                        HLog.d("hyt", "imgFile.delete() suc");
                    } else {
                        HLog.d("hyt", "imgFile.delete() faild");
                    }

                } else {
                    // Turns the error body into a code for errorPopup; the saved photo is kept so
                    // the user can press next again.
                    int error = HanErrorUtils.parseError(response.errorBody());
                    HUtils.errorPopup(getCertiActivity().mBaseActivity, "", error);
                }

                HUtils.HideLoadingAnimation();
            }

            @Override
            public void onFailure(Call<Res_bank_add> call, Throwable t) {
                // -1 stands for a failure with no HTTP response; the loading animation is hidden
                // after the popup.
                HUtils.errorPopup(getCertiActivity().mBaseActivity, "", -1);
                HLog.w("MIDETO", "onReqPhotoUpload onFailure call : " + call.toString() + "  t : " + t.toString());
                HUtils.HideLoadingAnimation();
            }
        });

    }


    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");

        String[] mimeTypes = {"image/jpeg", "image/png"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(intent, pickRequestCode);
    }

    /**
     * Re-encodes the picked image as JPEG at quality 90 into the same fixed file the camera path
     * uses, so both sources end in one file that showSelectedImage reads.
     */
    private void saveBitmapFromUri(Uri uri) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getCertiActivity().getContentResolver(), uri);
            if (bitmap != null) {
                String path = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();
                File dir = new File(path + "/mideto");
                // mkdirs is harmless when the folder already exists, so it runs on every save.
                dir.mkdirs();
                File file = new File(dir, "id_photo.jpg");
                // Deleting first makes sure the new image fully replaces a previous photo.
                if (file.exists()) {
                    file.delete();
                }
                FileOutputStream out = new FileOutputStream(file);
                // The finally block closes the stream even when compress or flush throws; the
                // IOException then reaches the catch below and shows the toast.
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                } finally {
                    out.close();
                }
                // Registers the new file with the media scanner; the callback only logs the path,
                // so nothing waits on it.
                MediaScannerConnection.scanFile(getCertiActivity(), new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        HLog.d("@@@", "@@@ path " + path);
                    }
                });
                // Decodes and displays the file just written, which also replaces selectedBitmap.
                showSelectedImage();
            } else {
                Toast.makeText(getCertiActivity(), getString(R.string.str_tst_authentication_content1), Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            Toast.makeText(getCertiActivity(), getString(R.string.str_tst_authentication_content1), Toast.LENGTH_SHORT).show();
        }
    }

    public static FragCertiGetPhoto newInstance(final Bundle b) {
        final FragCertiGetPhoto f = new FragCertiGetPhoto();
        f.setArguments(b);
        return f;
    }

    /**
     * EXIF(이미지의 부가 데이터)에서 회전정보를 얻는다.
     *
     * @param filepath 이미지 파일 경로
     * @return degree 회전각도
     */
    public int GetExifOrientation(String filepath) {
        // Returns 0 when the file can't be read, when the tag is missing (the default is
        // ORIENTATION_NORMAL), and for flip or transpose values; only the three plain rotations
        // map to 90, 180 or 270.
        int degree = 0;
        ExifInterface exif = null;

        try {
            exif = new ExifInterface(filepath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (exif != null) {
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            if (ori != -1)
                HLog.d("yck", "orientation =>" + ori);

            // ORIENTATION_UNDEFINED skips the switch, and degree stays 0.
            if (ori != ExifInterface.ORIENTATION_UNDEFINED) {
                switch (ori) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
            }
        }
        return degree;
    }


    /**
     * Phone members need both the phone and the ID photo complete, and other members need both
     * email and ID photo complete, before MainActivity opens; otherwise the ID-photo status alone
     * decides, and any status not named here leaves the user on this screen with no message.
     */
    public void checkPhotoCerti() {
        // Both "2" and "PHONE" count as phone members, and their email status is never consulted.
        if (getCertiActivity().getApp().mBaseUser.getMember_type().equals("2") || getCertiActivity().getApp().mBaseUser.getMember_type().equals("PHONE")) {
            if (getCertiActivity().getApp().mBaseUser.getPhone_status().equals("PHONE_ACTIVATION_COMPLETE") && getCertiActivity().getApp().mBaseUser.getId_photo_status().equals("ID_PHOTO_ACTIVATION_COMPLETE")) {
                // 인증 완료 시 메인 화면으로 이동
                Intent view = new Intent(getCertiActivity(), MainActivity.class);
                // CLEAR_TOP with NEW_TASK clears the activities above an existing MainActivity,
                // and finishing the certification activity keeps back from returning into the
                // flow.
                view.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(view);
                getCertiActivity().finish();
            } else {
                // REQUIRED means no accepted photo yet, so only a toast is shown; ON goes to the
                // in-progress screen and FAILED to the failure screen.
                if (getCertiActivity().getApp().mBaseUser.getId_photo_status().equals("ID_PHOTO_ACTIVATION_REQUIRED")) {
                    Toast.makeText(getCertiActivity(), getString(R.string.str_tst_signup_authentication_content19), Toast.LENGTH_SHORT).show();
                } else if (getCertiActivity().getApp().mBaseUser.getId_photo_status().equals("ID_PHOTO_ACTIVATION_ON")) {
                    getCertiActivity().onShowCertiPhotoIng();
                } else if (getCertiActivity().getApp().mBaseUser.getId_photo_status().equals("ID_PHOTO_ACTIVATION_FAILED")) {
                    // 신분증 이미지 업로드 실패 페이지
                    getCertiActivity().onShowCertiPhotoFail();
                }
            }

        } else if (getCertiActivity().getApp().mBaseUser.getEmail_status().equals("EMAIL_ACTIVATION_COMPLETE") && getCertiActivity().getApp().mBaseUser.getId_photo_status().equals("ID_PHOTO_ACTIVATION_COMPLETE")) { // EMAIL 인증 완료
            // 인증 완료 시 메인 화면으로 이동
            Intent view = new Intent(getCertiActivity(), MainActivity.class);
            view.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(view);
            getCertiActivity().finish();
        } else if (getCertiActivity().getApp().mBaseUser.getId_photo_status().equals("ID_PHOTO_ACTIVATION_REQUIRED")) {
            Toast.makeText(getCertiActivity(), getString(R.string.str_tst_signup_authentication_content19), Toast.LENGTH_SHORT).show();
        } else if (getCertiActivity().getApp().mBaseUser.getId_photo_status().equals("ID_PHOTO_ACTIVATION_ON")) {
            getCertiActivity().onShowCertiPhotoIng();
        } else if (getCertiActivity().getApp().mBaseUser.getId_photo_status().equals("ID_PHOTO_ACTIVATION_FAILED")) {
            // 신분증 이미지 업로드 실패 페이지
            getCertiActivity().onShowCertiPhotoFail();
        } else if (getCertiActivity().getApp().mBaseUser.getEmail_status().equals("EMAIL_ACTIVATION_COMPLETE") && getCertiActivity().getApp().mBaseUser.getId_photo_status().equals("ID_PHOTO_ACTIVATION_COMPLETE")) {
            // The checks below repeat the ones above, so the chain routes each status once and no
            // status reaches them.
            Intent main = new Intent(getCertiActivity(), MainActivity.class);
            main.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(main);
            getCertiActivity().finish();
        } else if (getCertiActivity().getApp().mBaseUser.getId_photo_status().equals("ID_PHOTO_ACTIVATION_REQUIRED")) {
            Toast.makeText(getCertiActivity(), getString(R.string.str_tst_signup_authentication_content19), Toast.LENGTH_SHORT).show();
        } else if (getCertiActivity().getApp().mBaseUser.getId_photo_status().equals("ID_PHOTO_ACTIVATION_ON")) {
            getCertiActivity().onShowCertiPhotoIng();
        } else if (getCertiActivity().getApp().mBaseUser.getId_photo_status().equals("ID_PHOTO_ACTIVATION_FAILED")) {
            getCertiActivity().onShowCertiPhotoFail();
        }
    }

    /**
     * 카메라 또는 갤러리 화면에서 결과를 받아옴
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the camera screen and the gallery picker return here, told apart by request code.
        logMessage("yck", "FragCertiGetPhoto_onActivityResult()");
        // Any cancelled or failed result shows the toast, whatever the request code.
        if (resultCode != Activity.RESULT_OK) {
            Toast.makeText(getActivity(), getString(R.string.str_tst_authentication_content1), Toast.LENGTH_SHORT).show();
        }


        // The camera result carries no data, so the image is taken from the fixed file, and only
        // if that file exists.
        if (resultCode == Activity.RESULT_OK && requestCode == cameraRequestCode) {
            File file = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/mideto", "id_photo.jpg");
            if (file.exists()) {
                showSelectedImage();
            }
        }

        if (resultCode == Activity.RESULT_OK && requestCode == pickRequestCode) {
            // With no data intent this returns before the loading animation is hidden below.
            if (data == null) return;
            Uri uri = data.getData();

            if (uri != null) {
                saveBitmapFromUri(uri);
            } else {
                Toast.makeText(getActivity(), getString(R.string.str_tst_authentication_content1), Toast.LENGTH_SHORT).show();
            }
        }
        logMessage("yck", "HideLoadingAnimation()");
        // Hides any loading animation left showing when the other screen was opened.
        HUtils.HideLoadingAnimation();
    }

    @Override
    public void onClick(View v) {
        // Next uploads whatever selectedBitmap currently holds, and retake reopens the source
        // choice.
        if (v.equals(nextButton)) { // 업로드 할 파일 호출
            // 파일업로드 API 호출
            photoUpload();
        } else if (v.equals(retakeButton)) { // 재촬영
            selectImageDialog();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Only the views are bound here; the image is loaded in onStart, once the host activity is
        // available.
        View view = inflater.inflate(R.layout.frag_certi_photo_get, container, false);
        retakeButton = (TextView) view.findViewById(R.id.txt_retake_button);
        photoImageView = (ImageView) view.findViewById(R.id.iv_authphoto);
        nextButton = (Button) view.findViewById(R.id.btn_next);

        retakeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getCertiActivity().fragmentEventTracking(getCertiActivity(),this);
        // Reloads the photo each time the fragment starts, so a file written while the camera or
        // gallery screen was open is shown on return.
        showSelectedImage();
    }

    public void photoUpload() {
        // Passes the current bitmap as is, so pressing next before any image has loaded leaves
        // uploadPhoto with a null argument.
        uploadPhoto(selectedBitmap);
    }

    public void selectImageDialog() {
        // "KR".equals also handles a null nationality code, which gets the take-or-pick dialog;
        // members whose code is KR go straight to the camera.
        if (!"KR".equals(getCertiActivity().getApp().mBaseUser.getNationality_country_code())) {
            Dialog dialog = new Dialog(getCertiActivity());
            ViewGroup viewGroup = null;
            // With a null parent and attachToRoot false, the layout is inflated without parent
            // layout params and then becomes the dialog's content.
            View layout = getCertiActivity().getLayoutInflater().inflate(R.layout.dialog_take_pick, viewGroup, false);

            TextView takeView = (TextView) layout.findViewById(R.id.dialog_take);
            TextView pickView = (TextView) layout.findViewById(R.id.dialog_pick);

            takeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    takeFromCamera();
                    // The dialog is dismissed after the camera screen has been launched; the
                    // result still comes back to this fragment.
                    dialog.dismiss();
                }
            });

            pickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openGallery();
                    dialog.dismiss();
                }
            });
            dialog.setContentView(layout);
            dialog.show();
        } else {
            takeFromCamera();
        }
    }

    public void showSelectedImage() {
        // A missing file sends the user to the shooting screen instead of showing an empty image,
        // which is also what happens after a successful upload deletes it.
        File file = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/mideto", "id_photo.jpg");
        if (file.exists()) {
            // The previous bitmap is recycled before the new decode so two full images aren't held
            // at once; it must no longer be drawn once recycled.
            if (selectedBitmap != null) {
                selectedBitmap.recycle();
                selectedBitmap = null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the dimensions; calculateInSampleSize then picks a
            // sample size for a 1000 by 1000 target, and the second decode loads the reduced
            // image.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            options.inSampleSize = HUtils.calculateInSampleSize(options, 1000, 1000);
            options.inJustDecodeBounds = false;
            selectedBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            photoImageView.setImageBitmap(selectedBitmap);
        } else {
            getCertiActivity().onShowCertiPhotoIdShoot();
        }
    }


    public void takeFromCamera() {
        // CLEAR_TOP removes any activities above an existing camera screen; the result arrives as
        // cameraRequestCode in onActivityResult.
        Intent intent = new Intent(getCertiActivity(), ActivityCameraPreview.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, cameraRequestCode);
    }
}

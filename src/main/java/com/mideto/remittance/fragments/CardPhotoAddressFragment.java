/*
 * Lets the user supply a photo of a card, either from a camera screen or from the gallery, shows a
 * downscaled preview and uploads it as Base64 JPEG. Both sources end at one file, named from
 * filename plus ".jpg" under the app's external pictures directory. The camera screen gets
 * filename as its "from" extra, and a gallery pick is re-encoded into that path; showSelectedImage
 * then decodes that file into selectedBitmap. Tapping take_photo or retry runs a permission check,
 * then a chooser dialog, then one of two activity-result flows. The next button uploads
 * selectedBitmap, and a successful response is handed back to the host activity, which then
 * finishes.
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
import com.mideto.remittance.activities.CardPhotoAddressActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Req_card;
import com.mideto.remittance.network.model.Res_card;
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

public class CardPhotoAddressFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request codes that let onActivityResult tell a camera result from a gallery result; the two
     * values must stay different.
     */
    private int cameraRequestCode = 10000;
    private int pickRequestCode = 10001;
    /**
     * Base name shared by the camera extra and the stored file path, so changing it changes both
     * together.
     */
    public String filename = "id_photo";
    /**
     * Downscaled preview decoded from the stored file; it is also the bitmap sent by the next
     * button, and it is recycled before each replacement.
     */
    Bitmap selectedBitmap = null;
    /**
     * Full-size gallery image, used only to write the stored file.
     */
    Bitmap pickedBitmap = null;
    Button nextButton;
    LinearLayout takePhotoLayout;
    TextView retryText;
    ImageView photoView;
    LinearLayout retryLayout;
    /**
     * Read from the fragment arguments in onCreateView, so it is null until the view has been
     * created.
     */
    Req_card reqCard;

    // 긴 변을 기준으로 요청 크기에 맞는 샘플링 비율 계산
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // The long side is measured against the request. For example, 3000x2000 with a 1000x1000
        // request gives round(3000/1000) = 3, and 1500x4000 gives 4. An image already inside both
        // bounds gives 1. Rounding can also give 1 for a slightly larger image, since 1400/1000
        // rounds to 1.
        int height = options.outHeight;
        int width = options.outWidth;
        byte noScale = 1;
        int inSampleSize;
        if (height <= reqHeight && width <= reqWidth) {
            inSampleSize = noScale;
        } else {
            float size;
            if (width > height) {
                size = (float) width;
                // For landscape images the divisor becomes reqWidth, so the width is compared with
                // the requested width.
                reqHeight = reqWidth;
            } else {
                size = (float) height;
            }

            inSampleSize = Math.round(size / (float) reqHeight);
        }

        return inSampleSize;
    }

    private CardPhotoAddressActivity getPhotoActivity() {
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        return (CardPhotoAddressActivity) getActivity();
    }

    private void startPickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        String[] mimeTypes = {"image/jpeg", "image/png"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(intent, pickRequestCode);
    }

    /**
     * Loads the picked image at full size and re-encodes it as JPEG at quality 90 into the same
     * file the camera flow uses, so showSelectedImage can treat both sources alike.
     */
    private void handlePickedUri(Uri uri) {
        try {
            pickedBitmap = MediaStore.Images.Media.getBitmap(getPhotoActivity().getContentResolver(), uri);
            if (pickedBitmap != null) {
                String exSdPath = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();
                File rsd = new File(exSdPath + "/mideto");
                rsd.mkdirs();
                File file = new File(rsd, filename + ".jpg");
                // Any earlier photo is removed first so the new file fully replaces it.
                if (file.exists()) {
                    file.delete();
                }
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    pickedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
                // Asks the media scanner to index the new file; the callback only logs the scanned
                // path.
                MediaScannerConnection.scanFile(getPhotoActivity(), new String[]{file.getAbsolutePath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                HLog.d("@@@", "@@@ path " + path);
                            }
                        });
                // 불러온 이미지 표시
                showSelectedImage();
            } else {
                Toast.makeText(getPhotoActivity(), getString(R.string.str_tst_authentication_content1), Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            // A failure to load or write the image shows the same toast as a null bitmap.
            Toast.makeText(getPhotoActivity(), getString(R.string.str_tst_authentication_content1), Toast.LENGTH_SHORT).show();
        }
    }

    public static CardPhotoAddressFragment newInstance(Bundle bundle) {
        CardPhotoAddressFragment fragment = new CardPhotoAddressFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void checkPermission() {
        // The chooser dialog opens only when every listed permission is granted; a denial shows a
        // toast and nothing more.
        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                selectImageDialog();
            }

            @Override
            public void onPermissionDenied(List<String> arrayList) {
                Toast.makeText(getPhotoActivity(), getString(R.string.str_tst_permission_content1), Toast.LENGTH_SHORT).show();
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
                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE)
                .check();
    }

    boolean hasSelectedBitmap() {
        return selectedBitmap != null;
    }

    /**
     * Sends the image as a JPEG at quality 100. byteSize holds the raw JPEG length, not the Base64
     * length: 150000 bytes become 200000 Base64 characters (4 × 150000 / 3). NO_WRAP keeps the
     * string free of line breaks.
     */
    void uploadPhoto(Bitmap bitmap) {
        if (bitmap != null) {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] b = baos.toByteArray();
            String decodeImage = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
            reqCard.setExtension("jpg");
            reqCard.setByteSize(b.length + "");

            if (b != null) {
                HLog.d("hyt", "b.length : " + b.length);
            }
            reqCard.setContents(decodeImage);

            // The target URL is carried by reqCard itself, not fixed in this class.
            Call<Res_card> call = RestClient.getService15(getContext(), getApps()).photo(reqCard.getServer_url(), reqCard);

            Server.send(getPhotoActivity(), call, new CallbackListener<Res_card>() {
                @Override
                public void onResponse(Call<Res_card> call, Response<Res_card> response) {
                    // The response body goes into the result intent under the "Res_card" key, and
                    // the host activity finishes with RESULT_OK.
                    Res_card res_card = response.body();
                    HLog.d("KNE", "callback = " + res_card.makeURL(reqCard.getCallbackUrl()));
                    Intent intent = new Intent();
                    intent.putExtra("Res_card", res_card);

                    getPhotoActivity().setResult(Activity.RESULT_OK, intent);
                    getPhotoActivity().finish();
                }

                // On failure nothing happens here, so the fragment stays open with its preview.
                @Override
                public void onFailure(Call<Res_card> call, Response<Res_card> response) {

                }
            });
        } else
            showDialog(
                    "",
                    getString(R.string.photo_empty),
                    getString(R.string.str_popup_title_done),
                    "", new IDialogOnClickListener() {
                        // Both dialog handlers are empty, so the dialog only informs the user.
                        @Override
                        public void btn1() {

                        }

                        @Override
                        public void btn2() {

                        }
                    });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera result carries no data to read; the photo is taken from the shared file path
        // instead.
        if (resultCode == Activity.RESULT_OK && requestCode == cameraRequestCode) {
            showSelectedImage();
        }
        if (resultCode == Activity.RESULT_OK && requestCode == pickRequestCode) {
            // A pick result with no data returns early, before the loading animation below is
            // hidden.
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            if (uri != null) {
                handlePickedUri(uri);
            } else {
                Toast.makeText(getPhotoActivity(), getString(R.string.str_tst_authentication_content1), Toast.LENGTH_SHORT).show();
            }
        }
        // This runs for every result that reaches this point, including cancelled ones and unknown
        // request codes.
        logMessage("yck", "HideLoadingAnimation()");
        HUtils.HideLoadingAnimation();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next: {
                // Upload runs only once a preview exists; otherwise a prompt is shown with no-op
                // buttons.
                if (hasSelectedBitmap()) {
                    uploadPhoto(selectedBitmap);
                } else {
                    showDialog(null, getString(R.string.service_register1), getString(R.string.str_popup_title_ok), null, new IDialogOnClickListener() {
                        @Override
                        public void btn1() {

                        }

                        @Override
                        public void btn2() {

                        }
                    });
                }

                break;
            }
            // Both the first capture and a retry go through the same permission check and chooser
            // dialog.
            case R.id.take_photo:
            case R.id.retry: {
                checkPermission();
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_photo_card, container, false);

        nextButton = (Button) view.findViewById(R.id.btn_next);
        takePhotoLayout = (LinearLayout) view.findViewById(R.id.take_photo);
        retryText = (TextView) view.findViewById(R.id.retry);
        photoView = (ImageView) view.findViewById(R.id.photo);
        retryLayout = (LinearLayout) view.findViewById(R.id.ll_retry);

        nextButton.setOnClickListener(this);
        takePhotoLayout.setOnClickListener(this);
        retryText.setOnClickListener(this);
        // The arguments must hold a Req_card under "Req_card"; otherwise the next line throws
        // NullPointerException.
        reqCard = (Req_card) getArguments().getSerializable("Req_card");
        // The image code is set again on every view creation, overwriting whatever the caller
        // stored.
        reqCard.setImageCode("51");

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each option starts its flow and then dismisses the dialog; the result comes back through
     * onActivityResult.
     */
    public void selectImageDialog() {
        final Dialog dialog = new Dialog(getPhotoActivity());
        View view = getPhotoActivity().getLayoutInflater().inflate(R.layout.dialog_take_pick, null, false);
        TextView dialog_take = (TextView) view.findViewById(R.id.dialog_take);
        TextView dialog_pick = (TextView) view.findViewById(R.id.dialog_pick);
        dialog_take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeFromCamera();
                dialog.dismiss();
            }
        });
        dialog_pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPickImage();
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * If the stored file is missing, the current selectedBitmap is returned unchanged and the
     * views are left alone.
     */
    public Bitmap showSelectedImage() {
        File file = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/mideto", filename + ".jpg");
        if (file.exists()) { // 이미지 파일이 있다면
            if (selectedBitmap != null) {
                // 이전 Bitmap 이 있다면 recycle
                selectedBitmap.recycle();
                selectedBitmap = null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
            // sample size can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            options.inSampleSize = calculateInSampleSize(options, 1000, 1000);
            options.inJustDecodeBounds = false;
            selectedBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            // Once a photo is shown, the take-photo prompt is hidden and the retry layout is
            // shown.
            photoView.setImageBitmap(selectedBitmap);
            takePhotoLayout.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
        }
        return selectedBitmap;
    }

    public void takeFromCamera() {
        Intent intent = new Intent(getPhotoActivity(), ActivityCameraPreview.class);
        // The filename extra names the file the result is read from once cameraRequestCode
        // returns.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from", filename);
        startActivityForResult(intent, cameraRequestCode);
    }

}

/*
 * Lets the user supply one ID photo, either from a camera screen or from the gallery, stores it as
 * a JPEG in the app's external Pictures/mideto folder, shows a downsampled preview, and uploads it
 * inside a Req_card. A click on take_photo or retry runs checkPermission, then selectImageDialog,
 * which starts the camera screen or the gallery picker. onActivityResult routes a camera result
 * straight to showSelectedImage, and a gallery result through saveImageFromUri first, so both
 * sources end up in the same file. showSelectedImage decodes that file into selectedBitmap, and
 * btn_next uploads it with the reqCard read from the arguments in onCreateView. A successful
 * response hands the Res_card back to the host activity, which then finishes.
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

import androidx.annotation.Nullable;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityCameraPreview;
import com.mideto.remittance.activities.CardPhotoIDCardActivity;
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

public class CardPhotoResidentFragment extends BaseFragment implements View.OnClickListener {

    Button nextButton;
    LinearLayout takePhotoLayout, retryLayout;
    ImageView photoView;
    TextView retryText;

    /**
     * These two codes let onActivityResult tell a camera-screen result from a gallery-pick result.
     */
    private int REQUEST_CAMERA = 10000;
    private int REQUEST_PICK = 10001;

    /**
     * Base name of the JPEG under Pictures/mideto in the app's external files dir. It is passed
     * to the camera screen as "from", and showSelectedImage reads the same path back, so both
     * sides must use this one name.
     */
    public String filename = "id_photo";

    /**
     * selectedBitmap is the downsampled image decoded from the saved file, and it is the one that
     * gets previewed and uploaded. pickedBitmap holds the full-size gallery image only while it is
     * written to that file.
     */
    Bitmap selectedBitmap = null, pickedBitmap = null;

    /**
     * Read from the arguments in onCreateView. uploadImage fills in the extension, byte size and
     * Base64 contents before sending it.
     */
    Req_card reqCard;

    /**
     * Casts the host activity, so this fragment must be hosted by CardPhotoIDCardActivity or the
     * cast throws ClassCastException.
     */
    private CardPhotoIDCardActivity getCardActivity() { return (CardPhotoIDCardActivity)getActivity(); }

    // 이미지 선택.
    private void launchPickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
        startActivityForResult(intent, REQUEST_PICK);
    }

    /**
     * Decodes the picked image at full size and re-encodes it as a quality-90 JPEG into the same
     * file name the camera path uses. That lets showSelectedImage treat both sources the same way.
     * A decode returning null, or any IOException, only shows the failure toast.
     */
    private void saveImageFromUri(Uri uri) {

        try {
            pickedBitmap = MediaStore.Images.Media.getBitmap(getCardActivity().getContentResolver(), uri);

            if (pickedBitmap != null) {
                String storage = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();
                File dirPath = new File(storage + "/" + "mideto");
                // mkdirs does nothing when the folder already exists, so a repeat pick reuses it.
                dirPath.mkdirs();

                File photoFile = new File(dirPath, this.filename + ".jpg");

                // Removes the image from any earlier attempt so the new picture fully replaces it.
                if (photoFile.exists()) photoFile.delete();
                FileOutputStream out = new FileOutputStream(photoFile);
                try {
                    pickedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                } finally {
                    // Sits in finally so the stream is closed even if compress or flush throws.
                    out.close();
                }

                // Registers the new file with the media scanner. The callback only logs the path,
                // and the preview below does not wait for the scan.
                MediaScannerConnection.scanFile(getCardActivity(), new String[] {photoFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        HLog.d("@@@", "@@@ path " + path);
                    }
                });

                showSelectedImage();

            } else
                Toast.makeText(getCardActivity(), getString(R.string.str_tst_authentication_content1), Toast.LENGTH_SHORT).show();


        } catch (IOException e) {
            Toast.makeText(getCardActivity(), getString(R.string.str_tst_authentication_content1), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Picks a downsampling factor from the bounds-only decode by dividing the longer side by its
     * limit and rounding. For example, 4000x3000 against 1000x1000 gives 4000/1000 = 4, which
     * decodes to 1000x750. 1500x1200 gives 1.5, which rounds to 2 (750x600), while 1400x1000 gives
     * 1.4, which rounds to 1, so no reduction happens. BitmapFactory rounds a factor that is not a
     * power of two down to one, so 3 acts as 2.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final float ratioWidth = (float) width / reqWidth;
            final float ratioHeight = (float) height / reqHeight;

            inSampleSize = width > height ? Math.round(ratioWidth) : Math.round(ratioHeight);
        }
        return inSampleSize;
    }

    /**
     * The Bundle must carry a serializable "Req_card" entry, because onCreateView reads it
     * unconditionally.
     */
    public static CardPhotoResidentFragment newInstance(Bundle arguments) {
        CardPhotoResidentFragment fragment = new CardPhotoResidentFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Asks for camera, storage read/write and network-state permissions through TedPermission,
     * with rationale and denied-dialog texts taken from resources. Only when all are granted does
     * the flow continue to selectImageDialog; a denial just shows a toast.
     */
    public void checkPermission() {

        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                selectImageDialog();
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                Toast.makeText(getCardActivity(), getString(R.string.str_tst_permission_content1), Toast.LENGTH_SHORT).show();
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
                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE)
                .check();
    }

    /**
     * Becomes true once showSelectedImage has decoded a saved file successfully.
     */
    boolean hasSelectedImage() {
        return selectedBitmap != null;
    }

    /**
     * Re-compresses the preview bitmap at quality 100 in memory and Base64-encodes it with
     * NO_WRAP, so the text has no line breaks. The byte size sent is the raw JPEG length, not the
     * encoded length. For example, 300000 raw bytes are sent as "300000", while the Base64 text is
     * 400000 characters. The request goes to reqCard's server URL through Server.send. A null
     * bitmap shows the photo_empty dialog instead.
     */
    void uploadImage(Bitmap bp) {
        if (bp != null) {

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] b = stream.toByteArray();

            String encoded = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);

            reqCard.setExtension("jpg");
            reqCard.setByteSize(b.length + "");
            if (b != null)
                HLog.d("hyt", "b.length : " + b.length);
            reqCard.setContents(encoded);


            Call<Res_card> call = RestClient.getService15(getContext(), getApps()).photo(reqCard.getServer_url(), reqCard);

            Server.send(
                    getCardActivity(),
                    call,
                    new CallbackListener<Res_card>() {
                        @Override
                        public void onFailure(Call<Res_card> call, Response<Res_card> response) {

                        }

                        @Override
                        public void onResponse(Call<Res_card> call, Response<Res_card> response) {
                            // On success the Res_card travels back under the "Res_card" extra with
                            // RESULT_OK, and the host activity finishes.
                            Res_card result = response.body();

                            HLog.d("KNE", "callback = " + result.makeURL(reqCard.getCallbackUrl()));

                            Intent i = new Intent();
                            i.putExtra("Res_card", result);

                            getCardActivity().setResult(Activity.RESULT_OK, i);
                            getCardActivity().finish();
                        }
                    }
            );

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
     * A camera result only triggers a re-read of the expected file. If that file is missing,
     * showSelectedImage changes nothing. A gallery result needs a non-null Intent and URI; a null
     * URI shows the failure toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CAMERA) {
            showSelectedImage();
        }

        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PICK) {

            if (data == null) return;
            Uri uri = data.getData();
            if (uri != null) {
                saveImageFromUri(uri);
            } else
                Toast.makeText(getCardActivity(), getString(R.string.str_tst_authentication_content1), Toast.LENGTH_SHORT).show();
        }


        // The loading animation is hidden for every result, including cancellations, but not when
        // a pick returns null data, because of the early return above.
        logMessage("yck", "HideLoadingAnimation()");
        HUtils.HideLoadingAnimation();
    }

    @Override
    public void onClick(View v) {
        // take_photo and retry both restart the full permission-then-choose flow. btn_next uploads
        // only when a preview bitmap exists, and otherwise shows the service_register1 dialog.
        switch (v.getId()) {
            case R.id.take_photo:
            case R.id.retry:
                checkPermission();
                break;
            case R.id.btn_next:
                if (hasSelectedImage()) {
                    uploadImage(selectedBitmap);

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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_card_photo_resident, container, false);

        nextButton = (Button)v.findViewById(R.id.btn_next);
        takePhotoLayout = (LinearLayout) v.findViewById(R.id.take_photo);
        retryText = (TextView)v.findViewById(R.id.retry);
        photoView = (ImageView)v.findViewById(R.id.photo);
        retryLayout = (LinearLayout)v.findViewById(R.id.ll_retry);

        nextButton.setOnClickListener(this);
        takePhotoLayout.setOnClickListener(this);
        retryText.setOnClickListener(this);

        // reqCard is set here before any upload can run, and its image code is fixed to "61" for
        // this screen.
        reqCard = (Req_card) getArguments().getSerializable("Req_card");
        reqCard.setImageCode("61");

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A nationality code of "KR" goes straight to the camera. Any other code, including null, gets
     * a dialog offering camera or gallery, and each choice launches its activity and then
     * dismisses the dialog. Nothing happens if reqCard is not set yet.
     */
    public void selectImageDialog() {
        if (reqCard == null) return;

        String nationCode = reqCard.getMemberNationalityCode();

        if ("KR".equals(nationCode)) takeFromCamera();
        else {    // 외국인
            final Dialog dialog = new Dialog(getCardActivity());
            View dialogView = getCardActivity().getLayoutInflater().inflate(R.layout.dialog_take_pick, null, false);

            TextView tvTake, tvPick;

            tvTake = dialogView.findViewById(R.id.dialog_take);
            tvPick = dialogView.findViewById(R.id.dialog_pick);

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
                    launchPickImage();
                    dialog.dismiss();
                }
            });


            dialog.setContentView(dialogView);
            dialog.show();
        }
    }

    /**
     * Builds the same path that saveImageFromUri writes to and decodes it in two passes, recycling
     * the previous preview first. It then swaps the take-photo layout for the retry layout. When
     * the file is absent, the previous bitmap is returned unchanged.
     */
    public Bitmap showSelectedImage() {
        File photoFile = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/mideto", this.filename + ".jpg");

        if (photoFile.exists()) {
            if (selectedBitmap != null) {
                selectedBitmap.recycle();
                selectedBitmap = null;
            }

            BitmapFactory.Options bfOption = new BitmapFactory.Options();
            bfOption.inJustDecodeBounds = true;
            // The first pass only fills outWidth and outHeight without allocating pixels.
            // calculateInSampleSize then caps the real decode near 1000 pixels on the longer side.
            BitmapFactory.decodeFile(photoFile.getAbsolutePath(), bfOption);

            bfOption.inSampleSize = calculateInSampleSize(bfOption, 1000, 1000);
            bfOption.inJustDecodeBounds = false;
            selectedBitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath(), bfOption);

            photoView.setImageBitmap(selectedBitmap);

            takePhotoLayout.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
        }
        return selectedBitmap;
    }

    /**
     * Starts the in-app camera screen with the file base name under "from". The result returns
     * under REQUEST_CAMERA.
     */
    public void takeFromCamera() {
        Intent intent = new Intent(getCardActivity(), ActivityCameraPreview.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from", this.filename);
        startActivityForResult(intent, REQUEST_CAMERA);
    }
}

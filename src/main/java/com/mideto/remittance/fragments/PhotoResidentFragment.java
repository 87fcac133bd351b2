/*
 * Lets the user capture or pick an ID photo, previews it, and uploads it as a Base64 JPEG for the
 * signed-in member. Tapping the photo area or retry runs a permission check, then a source choice,
 * then either a camera screen or the system picker. Both paths end in showSelectedImage, which
 * decodes the shared file into selectedBitmap. The Next button sends that bitmap through
 * photoResident, and a response hands control back to the hosting PhotoRegisterActivity. The
 * fragment expects its arguments bundle to carry a Res_identify_info.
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Screen where the user captures or picks an ID photo. The chosen image always lives at filename +
 * ".jpg" under the app's external Pictures/mideto folder. selectedBitmap is the downsampled copy
 * of that file, and it is the bitmap that gets uploaded.
 */
public class PhotoResidentFragment extends BaseFragment implements View.OnClickListener {
    Button nextButton;
    LinearLayout takePhotoLayout, retryLayout;
    TextView retryText;
    ImageView photoView;
    /**
     * The two request codes let onActivityResult tell a camera result from a picker result, so
     * they must stay distinct.
     */
    private int cameraRequestCode = 10000;
    private int pickRequestCode = 10001;
    /**
     * Base name of the shared photo file. It is also passed to the camera screen under the "from"
     * extra, so a change here changes both sides.
     */
    public String filename = "id_photo";
    /**
     * selectedBitmap is the downsampled preview that gets uploaded. loadedBitmap holds the
     * full-size image decoded from a picked URI.
     */
    Bitmap selectedBitmap = null, loadedBitmap = null;
    /**
     * Read from the arguments in onCreateView. Its nationality code picks the photo source, and
     * its id type is sent with the upload.
     */
    Res_identify_info identifyInfo;

    /**
     * Picks a power-free decode divisor from the longer side only. A 4000x3000 image at 1000x1000
     * gives round(4000/1000) = 4, and 1500x800 gives round(1.5) = 2. Because of rounding,
     * 1200x1400 gives round(1.4) = 1 and stays full size. A square image takes the height branch.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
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

    private PhotoRegisterActivity getRegisterActivity() {
        return (PhotoRegisterActivity) getActivity();
    }

    private void launchImagePicker() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        String[] mimeTypes = {"image/jpeg", "image/png"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(intent, pickRequestCode);
    }

    /**
     * Decodes the picked image at full size and rewrites it as a quality-90 JPEG at the shared
     * path. It then asks the media scanner to index that file and shows it through
     * showSelectedImage. A missing bitmap or an IOException only shows a toast.
     */
    private void saveImageFromUri(Uri imageUri) {
        try {
            loadedBitmap = MediaStore.Images.Media.getBitmap(getRegisterActivity().getContentResolver(), imageUri);
            if (loadedBitmap != null) {
                String paths = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();
                File file = new File(paths + "/mideto");
                file.mkdirs();
                File file2 = new File(file, filename + ".jpg");
                // The old file is removed before writing, so a previous camera or picker photo is
                // replaced rather than kept.
                if (file2.exists()) {
                    file2.delete();
                }
                FileOutputStream out = new FileOutputStream(file2);
                try {
                    loadedBitmap.compress(Bitmap.CompressFormat.JPEG,90,out);
                    out.flush();
                } finally {
                    out.close();
                }
                // The scan callback only logs the path; the preview does not wait for it.
                MediaScannerConnection.scanFile(getRegisterActivity(), new String[]{file2.getAbsolutePath()}, null,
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

    public static PhotoResidentFragment newInstance(Bundle args) {
        PhotoResidentFragment f = new PhotoResidentFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Requests camera, storage and network-state permissions together. The source dialog opens
     * only once all are granted, and any denial shows a toast instead.
     */
    public void checkPermission() {
        PermissionListener permissionListener = new PermissionListener() {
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
                .setPermissionListener(permissionListener)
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

    boolean hasSelectedImage() {
        return (selectedBitmap != null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera result carries no data here. The fragment only rereads the file at the shared
        // path, so the preview updates only if that file exists.
        if (resultCode == Activity.RESULT_OK && requestCode == cameraRequestCode) {
            showSelectedImage();
        }
        // A picker result needs both an Intent and a URI. A missing URI is reported with the same
        // toast as a failed decode.
        if (resultCode == Activity.RESULT_OK && requestCode == pickRequestCode && data != null) {
            Uri selectedImageUri = data.getData();
            if (selectedImageUri != null) {
                saveImageFromUri(selectedImageUri);
               } else
                Toast.makeText(getRegisterActivity(), getString(R.string.str_tst_authentication_content1), Toast.LENGTH_SHORT).show();
        }
        logMessage("yck","HideLoadingAnimation()");
        // Runs for every result, including cancellations, so any loading animation is cleared
        // whatever the outcome.
        HUtils.HideLoadingAnimation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Next uploads only once a preview bitmap exists. Otherwise it shows a one-button
                // notice that does nothing when closed.
                if (hasSelectedImage()) {
                    photoResident(selectedBitmap);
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

            // Both the first-capture area and the retry text restart the same permission and
            // source-selection flow.
            case R.id.take_photo:
            case R.id.retry:
                checkPermission();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_photo_resident, container, false);
        nextButton = (Button) layout.findViewById(R.id.btn_next);
        takePhotoLayout = (LinearLayout) layout.findViewById(R.id.take_photo);
        retryText = (TextView) layout.findViewById(R.id.retry);
        photoView = (ImageView) layout.findViewById(R.id.photo);
        retryLayout = (LinearLayout) layout.findViewById(R.id.ll_retry);

        nextButton.setOnClickListener(this);
        takePhotoLayout.setOnClickListener(this);
        retryText.setOnClickListener(this);
        // getArguments() must be non-null here, which newInstance ensures when it is given a
        // bundle.
        identifyInfo = (Res_identify_info) getArguments().getSerializable("Res_identify_info");

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    /********************************* Photo Resident ******************************************/
    public void photoResident(Bitmap mBitmap){
        // Builds the upload request from the member's sequence number and the bitmap. A null
        // bitmap shows a photo-missing dialog instead.
        final Req_register_photo_id req=new Req_register_photo_id();
        // Integer.parseInt throws NumberFormatException if the stored member sequence is not a
        // plain integer.
        req.setMemberSeq(Integer.parseInt(getRegisterActivity().getApp().mBaseUser.getMember_seq()));
        if(mBitmap !=null){
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Recompresses at quality 100, so the upload size depends on the downsampled preview,
            // not on the saved file.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
           byte[] b = stream.toByteArray();
            // NO_WRAP keeps the encoded text on a single line. A 300,000-byte JPEG becomes 400,000
            // characters, since every 3 bytes become 4.
            String image = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
            // The byte size sent is the raw JPEG length before Base64, written as a decimal
            // string.
            req.setExtension("jpg"); req.setByteSize(b.length + ""); if(b != null) HLog.d("hyt", "b.length : " + b.length);
            req.setCreatedAt(HUtils.getClientTime());req.setContents(image);
            req.setIdentifierType(identifyInfo.getIdType());
            Call<Res> call = RestClient.getService15(getContext(),getRegisterActivity().getApp()).registerPhotoId1(req);
            // Only onResponse acts. On failure the user stays on this screen with the same bitmap
            // and can tap Next again.
            Server.send(getRegisterActivity(),call,new CallbackListener<Res>() {
                @Override
                public void onFailure(Call<Res> call, Response<Res> response) {

                }

                @Override
                public void onResponse(Call<Res> call, Response<Res> response) {
                    getRegisterActivity().onShowPhotoCompleteFragment();
                }
            });
        }else{ showDialog("",getString(R.string.photo_empty),getString(R.string.str_popup_title_done),"", new IDialogOnClickListener() {

            @Override
            public void btn1() {
            }

            @Override
            public void btn2() {
            }
        });
        }


    }
    //photo 선택
    public void selectImageDialog(){
        // Without identity info the tap does nothing, since the source choice depends on it.
        if(identifyInfo == null){return;}
        // Members with the KR nationality code go straight to the camera. Everyone else chooses
        // between camera and gallery in a dialog.
        if("KR".equals(identifyInfo.getMemberNationalityCode())) {
            takeFromCamera();
        }else{
            final Dialog dialog = new Dialog(getRegisterActivity());
            LayoutInflater inflater = getRegisterActivity().getLayoutInflater();
            View dlgView = inflater.inflate(R.layout.dialog_take_pick, null, false);
            TextView take = (TextView) dlgView.findViewById(R.id.dialog_take);
            TextView pick = (TextView) dlgView.findViewById(R.id.dialog_pick);

            take.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    takeFromCamera();
                    dialog.dismiss();
                }
            });
            pick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    launchImagePicker();
                    dialog.dismiss();
                }
            });

            dialog.setContentView(dlgView);
            dialog.show();
        }
    }

    /**
     * Returns the current selectedBitmap unchanged, and leaves the UI as it is, when the shared
     * file does not exist.
     */
    public Bitmap showSelectedImage() {
        File file2 = new File(this.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath()+ "/mideto", filename+".jpg");
        if (file2.exists()) {
            // The previous preview is recycled before it is replaced, so any outside reference to
            // the old bitmap becomes unusable.
            if (selectedBitmap != null) { selectedBitmap.recycle();selectedBitmap = null; }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, so calculateInSampleSize can pick a
            // divisor before any pixels are allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file2.getAbsolutePath(), options);
            options.inSampleSize = calculateInSampleSize(options, 1000, 1000);
            options.inJustDecodeBounds = false;
            selectedBitmap = BitmapFactory.decodeFile(file2.getAbsolutePath(), options);
            photoView.setImageBitmap(selectedBitmap);
            // Swaps the capture prompt for the retry row once a photo is shown.
            takePhotoLayout.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
        }
        return selectedBitmap;
    }
    /**
     * Starts the in-app camera screen for a result. CLEAR_TOP removes any activities above an
     * existing instance of it.
     */
    public void takeFromCamera(){
        Intent intent = new Intent(getRegisterActivity(),ActivityCameraPreview.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from", filename);
        startActivityForResult(intent, cameraRequestCode);
    }
}

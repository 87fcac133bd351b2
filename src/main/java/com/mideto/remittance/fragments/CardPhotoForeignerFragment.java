/*
 * Lets the user supply front and back photos of an ID card, either from an in-app camera screen or
 * from the gallery, and then uploads them one after the other. Each side is kept as a JPEG in a
 * mideto folder under the app's external pictures directory. The camera screen is given the file's
 * base name as an extra, and gallery picks are written to that file by handlePickedImage.
 * showSelectedImage then decodes the file at reduced size into frontBitmap or backBitmap. The back
 * tile stays disabled until a front image has been shown. The next button needs both bitmaps and
 * sends the front first; the back is sent from the front's response, and the back's response
 * becomes the hosting activity's result before it finishes.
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
import com.mideto.remittance.view.UnderlinedTextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CardPhotoForeignerFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Built by the caller and read from the arguments in onCreateView. Both uploads fill its
     * extension, size, contents and image code on this one object, so the back upload overwrites
     * what the front upload set.
     */
    Req_card cardRequest;
    UnderlinedTextView titleText;
    TextView subtitleText;

    TextView frontText;
    TextView backText;

    TextView passportHintText;



    /**
     * Tappable tiles for each side, both routed to onClick. backLayout starts disabled, and a
     * disabled view delivers no clicks until it is re-enabled.
     */
    LinearLayout frontLayout;
    LinearLayout backLayout;
    ImageView frontPhoto;
    ImageView backPhoto;

    Button nextButton;

    /**
     * Four distinct request codes tell onActivityResult both the side and the source. Camera
     * results go straight to showSelectedImage, while gallery results go through handlePickedImage
     * first.
     */
    private int requestCameraFront = 10000;
    private int requestPickFront = 10001;

    private int requestCameraBack = 10002;
    private int requestPickBack = 10003;


    /**
     * Downsampled bitmaps currently shown for each side. hasBothImages checks these, and the
     * uploads compress them; each one is recycled before it is replaced.
     */
    Bitmap frontBitmap = null;
    /**
     * The picked bitmaps hold the full-size gallery image only while handlePickedImage writes it
     * to disk, after which they are recycled and cleared.
     */
    Bitmap pickedFrontBitmap = null;

    Bitmap backBitmap = null;
    Bitmap pickedBackBitmap = null;

    /**
     * Base names of the stored JPEGs, used by the camera extra, handlePickedImage and
     * showSelectedImage alike. These three places must agree for the shown image to be the one
     * just written.
     */
    public String filename = "id_photo";
    public String filenameBack = "id_photo_back";


    /**
     * Picks a BitmapFactory sample factor from the bounds a bounds-only decode left in options. It
     * returns 1 when the image fits both limits; otherwise it divides the longer side by its own
     * limit and rounds. With a 1000x1000 limit, 4000x3000 gives round(4.0) = 4, 1200x800 gives
     * round(1.2) = 1 (no scaling), and 900x2500 uses the height, so round(2.5) = 3.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // Scale by the longer side
            if (width > height) {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            } else {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            }
        }

        return inSampleSize;
    }


    /**
     * Assumes the host is a CardPhotoIDCardActivity; any other host makes this cast throw a
     * ClassCastException.
     */
    private CardPhotoIDCardActivity getCardActivity() {
        return (CardPhotoIDCardActivity) getActivity();
    }

    /**
     * Starts a pick intent narrowed to JPEG and PNG by the MIME-type extra. The request code
     * carries the side, and the chosen Uri arrives in onActivityResult.
     */
    private void openGallery(boolean isFront) {

					/*
					* 사진 가져오기용 Intent 를  만들어서 기기의 갤러리앱을 호출
					* 별도로 1장만 가져오기 위한 속성 없음
					**/
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});

        if (isFront) {
            startActivityForResult(intent, requestPickFront);

        } else {
            startActivityForResult(intent, requestPickBack);

        }

    }

    /**
     * Writes the picked image as JPEG at quality 90 to the same mideto folder and file name that
     * showSelectedImage reads. A null bitmap or an IOException only shows a toast, and the earlier
     * picture for that side is kept.
     */
    private void handlePickedImage(boolean isFront, Uri uri) {
        // Loads the full-size image through the content resolver. An IOException here goes
        // straight to the outer catch and its toast.
        try {
            if (isFront) {
                pickedFrontBitmap = MediaStore.Images.Media.getBitmap(getCardActivity().getContentResolver(), uri);
            } else {
                pickedBackBitmap = MediaStore.Images.Media.getBitmap(getCardActivity().getContentResolver(), uri);
            }

            if (isFront) {
                if (pickedFrontBitmap == null) {
                    Toast.makeText(getCardActivity(), getString(R.string.str_tst_authentication_content1), Toast.LENGTH_SHORT).show();
                } else {

                    // bitmap을 jpg로 저장
                    String fullpath = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();
                    File dir = new File(fullpath + "/" + "mideto");

                    // Creates the folder on first use; it has no effect when the folder already
                    // exists.
                    dir.mkdirs();

                    File myImg = new File(dir, filename + ".jpg");

                    // Removes the previous picture for this side so that the new JPEG takes its
                    // place under the same name.
                    if (myImg.exists())
                        myImg.delete();

                    FileOutputStream fos = new FileOutputStream(myImg);
                    // On a write failure the partial file is deleted and the exception is rethrown
                    // to the outer catch, so showSelectedImage is not reached with a half-written
                    // JPEG. The stream is closed on both paths.
                    try {
                        pickedFrontBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);


                        fos.flush();
                    } catch (IOException e) {
                        myImg.delete();
                        throw e;
                    } finally {
                        fos.close();
                    }

                    // 사진의 bitmap을 더이상 사용하지 않는다.
                    pickedFrontBitmap.recycle();
                    // The displayed copy is decoded again, downsampled, from the file just
                    // written, so the full-size bitmap is not needed past this point.
                    pickedFrontBitmap = null;

                    // 저장한 파일을 media scanner에 등록
                    MediaScannerConnection.scanFile(getCardActivity(),
                            new String[]{myImg.getAbsolutePath()},
                            null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {

                                    HLog.d("@@@", "@@@ path " + path);
                                }
                            });
                    // Reads back the file just written at reduced size and unlocks the back tile.
                    showSelectedImage(true);
                }
            } else {
                if (pickedBackBitmap == null) {
                    Toast.makeText(getCardActivity(), getString(R.string.str_tst_authentication_content1), Toast.LENGTH_SHORT).show();
                } else {

                    // bitmap을 jpg로 저장
                    String fullpath = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();
                    File dir = new File(fullpath + "/" + "mideto");

                    dir.mkdirs();

                    // Same path as the front branch, but with the back file name; showing the back
                    // image changes no enabled state.
                    File myImg = new File(dir, filenameBack + ".jpg");

                    if (myImg.exists())
                        myImg.delete();

                    FileOutputStream fos = new FileOutputStream(myImg);
                    try {
                        pickedBackBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);


                        fos.flush();
                    } catch (IOException e) {
                        myImg.delete();
                        throw e;
                    } finally {
                        fos.close();
                    }

                    // 사진의 bitmap을 더이상 사용하지 않는다.
                    pickedBackBitmap.recycle();
                    pickedBackBitmap = null;

                    // 저장한 파일을 media scanner에 등록
                    MediaScannerConnection.scanFile(getCardActivity(),
                            new String[]{myImg.getAbsolutePath()},
                            null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {

                                    HLog.d("@@@", "@@@ path " + path);
                                }
                            });
                    showSelectedImage(false);
                }
            }
        } catch (IOException e) {
            Toast.makeText(getCardActivity(), getString(R.string.str_tst_authentication_content1), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The bundle must carry a Serializable Req_card under the key "Req_card", which onCreateView
     * reads.
     */
    public static CardPhotoForeignerFragment newInstance(Bundle bundle) {
        CardPhotoForeignerFragment fragment = new CardPhotoForeignerFragment();

        fragment.setArguments(bundle);

        return fragment;
    }

    //카메라 촬영과정을 위한 권한설정
    public void checkPermission(final boolean isFront) {
        // On grant, the flow continues to selectImageDialog for the same side. On denial, only a
        // toast is shown and no camera or gallery is opened.
        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                selectImageDialog(isFront);
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                Toast.makeText(getCardActivity(), getString(R.string.str_tst_permission_content1), Toast.LENGTH_SHORT).show();
            }
        };

        // The library uses these strings for its rationale dialog and, after a denial, for a
        // dialog whose button leads to the app settings.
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

    /**
     * Both sides must have decoded. If a file fails to decode, decodeFile leaves that bitmap null,
     * and the upload stays blocked.
     */
    boolean hasBothImages() {
        if (frontBitmap == null) {
            return false;
        }
        return backBitmap != null;
    }

    /**
     * Second upload in the chain, called from the front upload's response with backBitmap. It
     * encodes the image as a quality-100 JPEG in Base64 without line breaks, tags it with image
     * code 62, and posts it to the request's second server URL. Its response body is handed back
     * to the activity under the extra "Res_card" with RESULT_OK, and then the activity is
     * finished.
     */
    void uploadBackImage(Bitmap bitmap) {

        if (bitmap != null) {
            // Base64 encode
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] b = baos.toByteArray();   // byte 문자열

            String encodedImage = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);

            cardRequest.setExtension("jpg");
            // The size sent is the raw JPEG byte count, not the length of the Base64 text. For
            // example, 3000 bytes encode to 4000 characters.
            cardRequest.setByteSize("" + b.length);
            if (b != null) {
                HLog.d("hyt", "b.length : " + b.length);
            }

            cardRequest.setContents(encodedImage);
            cardRequest.setImageCode("62");


            // Reuses the cardRequest the front upload filled, so its contents, size and code now
            // describe the back image.
            Call<Res_card> call = RestClient.getService15(getContext(), getApps()).photo(cardRequest.getServer_url2(), cardRequest);

            // The failure callback does nothing here, so the activity stays open and shows the
            // screen as before.
            Server.send(getCardActivity(), call, new CallbackListener<Res_card>() {
                @Override
                public void onFailure(Call<Res_card> call, Response<Res_card> response) {

                }

                @Override
                public void onResponse(Call<Res_card> call, Response<Res_card> response) {

                    Res_card rep = response.body();

                    HLog.d("KNE", "callback = " + rep.makeURL(cardRequest.getCallbackUrl()));

                    Intent data = new Intent();
                    data.putExtra("Res_card", rep);
                    getCardActivity().setResult(Activity.RESULT_OK, data);
                    getCardActivity().finish();
                }
            });

        } else {

            // Reached only with a null bitmap; neither dialog button handler does anything
            // further.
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
     * First upload, with the same encoding as the back upload but image code 61 and the request's
     * primary server URL. The back upload starts only when this call reaches onResponse, so the
     * two are sent in sequence and never in parallel.
     */
    void uploadFrontImage(Bitmap bitmap) {

        if (bitmap != null) {
            // Base64 encode
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] b = baos.toByteArray();   // byte 문자열

            String encodedImage = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);

            cardRequest.setExtension("jpg");
            cardRequest.setByteSize("" + b.length);
            if (b != null) {
                HLog.d("hyt", "b.length : " + b.length);
            }

            cardRequest.setContents(encodedImage);
            cardRequest.setImageCode("61");


            Call<Res_card> call = RestClient.getService15(getContext(), getApps()).photo(cardRequest.getServer_url(), cardRequest);

            Server.send(getCardActivity(), call, new CallbackListener<Res_card>() {
                @Override
                public void onFailure(Call<Res_card> call, Response<Res_card> response) {
                }

                @Override
                public void onResponse(Call<Res_card> call, Response<Res_card> response) {
                    Res_card rep = response.body();
                    uploadBackImage(backBitmap);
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
     * Sets the title and subtitle texts and the front placeholder image, and hides the passport
     * hint view.
     */
    void initHints() {
        titleText.setText(R.string.photo_register8);
        subtitleText.setText(R.string.photo_register9);
        frontPhoto.setImageResource(R.drawable.arc_small);
        passportHintText.setVisibility(View.GONE);
    }

    /**
     * Camera results need no intent data, because the camera screen was told the file name up
     * front; gallery results must carry a content Uri. Non-OK results fall through to hiding the
     * loading animation. That step is skipped only when a pick result comes back with a null
     * intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK && requestCode == requestCameraFront) {
            showSelectedImage(true);
        }

        if (resultCode == Activity.RESULT_OK && requestCode == requestCameraBack) {
            showSelectedImage(false);
        }
        if (resultCode == Activity.RESULT_OK && requestCode == requestPickFront) {

            if (data == null) {
                return;
            }

            if (data.getData() != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    handlePickedImage(true, uri);
                }

            } else {
                Toast.makeText(getCardActivity(), getString(R.string.str_tst_authentication_content1), Toast.LENGTH_SHORT).show();
            }
        }

        if (resultCode == Activity.RESULT_OK && requestCode == requestPickBack) {

            if (data == null) {
                return;
            }

            if (data.getData() != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    handlePickedImage(false, uri);
                }

            } else {
                Toast.makeText(getCardActivity(), getString(R.string.str_tst_authentication_content1), Toast.LENGTH_SHORT).show();
            }
        }

        logMessage("yck", "HideLoadingAnimation()");
        HUtils.HideLoadingAnimation();
    }


    /**
     * Next starts the chained upload only when both sides are present; otherwise it shows a dialog
     * with service_register1. The front and back tiles both go through the permission check,
     * passing their side.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
            {
                if (hasBothImages()) {
                    uploadFrontImage(frontBitmap);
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
            }
            break;

            case R.id.front:
            {
                checkPermission(true);
            }
            break;

            case R.id.back:
            {
                checkPermission(false);
            }
            break;

        }
    }

    /**
     * Dereferences getArguments(), so the fragment must be created with arguments, as newInstance
     * does.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_photo_foreigner, container, false);

        nextButton = view.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);


        cardRequest = (Req_card) getArguments().getSerializable("Req_card");
        titleText = view.findViewById(R.id.info1);
        subtitleText = view.findViewById(R.id.info2);

        frontText = view.findViewById(R.id.front_text);
        backText = view.findViewById(R.id.back_text);

        frontLayout = view.findViewById(R.id.front);
        backLayout = view.findViewById(R.id.back);

        frontPhoto = view.findViewById(R.id.photo_front);
        backPhoto = view.findViewById(R.id.photo_back);

        passportHintText = view.findViewById(R.id.passport_into);

        frontLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);


        initHints();

        // The back side stays unavailable until showSelectedImage shows a front image and
        // re-enables these views.
        backLayout.setEnabled(false);
        backText.setEnabled(false);


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Members whose nationality code is KR go straight to the camera. Others choose camera or
     * gallery from a dialog, which is dismissed after either choice. When no request is present,
     * nothing happens.
     */
    public void selectImageDialog(final boolean isFront) {

        if(cardRequest == null) {
            return;
        }

        if("KR".equals(cardRequest.getMemberNationalityCode())) {
            takeFromCamera(isFront);
        } else {
            final Dialog dialog = new Dialog(getCardActivity());


            View dialogView = getCardActivity().getLayoutInflater().inflate(R.layout.dialog_take_pick, null, false);

            TextView take = (TextView) dialogView.findViewById(R.id.dialog_take);
            TextView pick = (TextView) dialogView.findViewById(R.id.dialog_pick);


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
                        openGallery(isFront);


                    dialog.dismiss();
                }
            });

            dialog.setContentView(dialogView);
            dialog.show();
        }

    }


    /**
     * Decodes the stored JPEG for a side in two passes. A bounds-only pass fills outWidth and
     * outHeight, and the real decode then uses the sample size for a 1000x1000 target, so a
     * 4000x3000 photo becomes about 1000x750. A missing file leaves the views and bitmaps
     * unchanged.
     */
    public void showSelectedImage(boolean isFront) {
        File f;

        if (isFront) {
            f = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + "mideto", filename + ".jpg");
        } else {
            f = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + "mideto", filenameBack + ".jpg");
        }

        if (f.exists()) {

            // 크기만 먼저 읽어서 inSampleSize를 정한 뒤 실제 bitmap을 만든다
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(f.getAbsolutePath(), options);
            options.inSampleSize = calculateInSampleSize(options, 1000, 1000);

            options.inJustDecodeBounds = false;

            if (isFront) {
                // Releases the old bitmap before the new decode, so two decoded images for this
                // side are not held at once.
                if (frontBitmap != null) {
                    frontBitmap.recycle();
                    frontBitmap = null;
                }

                frontBitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), options);

                frontPhoto.setImageBitmap(frontBitmap);


                frontText.setText(R.string.photo_register5);
                // Showing a front image is what unlocks the back tile.
                backLayout.setEnabled(true);
                backText.setEnabled(true);

            } else {
                if (backBitmap != null) {
                    backBitmap.recycle();
                    backBitmap = null;
                }
                backBitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), options);

                backPhoto.setImageBitmap(backBitmap);


                backText.setText(R.string.photo_register5);

            }

        }


    }


    /**
     * Opens the in-app camera screen. FLAG_ACTIVITY_CLEAR_TOP clears any activities above an
     * existing instance of that screen in the task.
     */
    public void takeFromCamera(boolean isFront) {
        Intent intent = new Intent(getCardActivity(), ActivityCameraPreview.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (isFront) {
            // The "from" extra names the file for this side. showSelectedImage looks for the same
            // name under the mideto folder when the result comes back.
            intent.putExtra("from", filename);
            startActivityForResult(intent, requestCameraFront);

        } else {
            intent.putExtra("from", filenameBack);
            startActivityForResult(intent, requestCameraBack);

        }
    }

}

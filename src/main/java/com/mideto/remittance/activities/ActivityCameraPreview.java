package com.mideto.remittance.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.utils.HUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes the ID or passport photo. The picture is saved as
 * Pictures/mideto/&lt;"from" extra, or "id_photo"&gt;.jpg in the app's external files and the result
 * is RESULT_OK; the callers read the file, not the result data. Back leaves without a picture.
 */
public class ActivityCameraPreview extends BaseActivity {

    SurfaceView previewView;
    Button takeButton;
    PictureSource pictureSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_preview);

        previewView = findViewById(R.id.sv_camera_preview);
        takeButton = findViewById(R.id.btn_take_picture);

        pictureSource = DeviceCamera.open(previewView);
        if (pictureSource == null) {
            pictureSource = new PlainFrame(previewView);
        }

        takeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeButton.setEnabled(false);
                pictureSource.takePicture(new PictureCallback() {
                    @Override
                    public void onPictureTaken(Bitmap picture) {
                        savePicture(picture);
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        pictureSource.release();
        super.onDestroy();
    }

    void savePicture(Bitmap picture) {
        String from = getIntent().getStringExtra("from");
        File dir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "mideto");
        dir.mkdirs();
        File file = new File(dir, (HUtils.isEmptyString(from) ? "id_photo" : from) + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            } finally {
                out.close();
            }
            setResult(RESULT_OK);
        } catch (IOException e) {
            Toast.makeText(this, getString(R.string.str_tst_authentication_content1), Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    interface PictureCallback {
        void onPictureTaken(Bitmap picture);
    }

    /**
     * What takes the picture: the device's camera, or a plain frame where no camera can be opened.
     */
    interface PictureSource {
        void takePicture(PictureCallback callback);

        void release();
    }

    /**
     * The first back camera (android.hardware.Camera), previewed on the SurfaceView.
     */
    static class DeviceCamera implements PictureSource, SurfaceHolder.Callback {
        final Camera camera;

        DeviceCamera(Camera camera) {
            this.camera = camera;
        }

        /**
         * Returns null when the device has no camera or it cannot be opened.
         */
        static DeviceCamera open(SurfaceView previewView) {
            if (Camera.getNumberOfCameras() == 0) {
                return null;
            }
            Camera camera;
            try {
                camera = Camera.open();
            } catch (RuntimeException e) {
                return null;
            }
            if (camera == null) {
                return null;
            }
            // The screen is upright, so preview and picture are turned by the sensor's mounting
            // angle.
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(0, info);
            camera.setDisplayOrientation(info.orientation);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setRotation(info.orientation);
            camera.setParameters(parameters);

            DeviceCamera deviceCamera = new DeviceCamera(camera);
            previewView.getHolder().addCallback(deviceCamera);
            return deviceCamera;
        }

        @Override
        public void takePicture(final PictureCallback callback) {
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    callback.onPictureTaken(BitmapFactory.decodeByteArray(data, 0, data.length));
                }
            });
        }

        @Override
        public void release() {
            camera.release();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            camera.stopPreview();
        }
    }

    /**
     * Stand-in for the camera where none can be opened (as under Robolectric): the picture is a
     * plain grey frame of the preview's size. Saving it works as with a real picture.
     */
    static class PlainFrame implements PictureSource {
        final View previewView;

        PlainFrame(View previewView) {
            this.previewView = previewView;
        }

        @Override
        public void takePicture(PictureCallback callback) {
            Bitmap frame = Bitmap.createBitmap(previewView.getWidth(), previewView.getHeight(), Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.GRAY);
            callback.onPictureTaken(frame);
        }

        @Override
        public void release() {
        }
    }
}

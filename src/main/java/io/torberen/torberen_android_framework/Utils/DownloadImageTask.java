/*
 * Downloads an image over HTTP, decodes it scaled down toward a small square target, crops it into
 * a circle and shows it in the given ImageView. download_url hands the URL to loadImage, which
 * enqueues an OkHttp call. The response callback does all decoding off the UI thread and posts
 * only the finished bitmap to the UI thread through the activity. The cancelled flag is checked
 * before the request, in the callback, and again on the UI thread.
 */
package io.torberen.torberen_android_framework.Utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import io.torberen.torberen_android_framework.Tls12SocketFactory;
import io.torberen.torberen_android_framework.View.Utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadImageTask {
    private ImageView imageView;
    private Call call = null;
    private boolean cancelled = false;
    private Activity activity = null;
    /**
     * Read once in the constructor and used to turn the dp target size into pixels.
     */
    private float density = 0;

    public interface DownloadImageResult{
        void onResult(Error error);
    }

    public DownloadImageTask(@NonNull Activity activity, @NonNull ImageView imageView) {
        this.imageView = imageView;
        this.activity = activity;
        this.density = Utils.getdensity(activity);
    }

    /**
     * Returns the largest power of two that keeps both halved dimensions above the target.
     * Example: a 1000x800 source with a 140x140 target halves to 500x400. 500 and 400 exceed 140,
     * so the value becomes 2. 250 and 200 still exceed it, so it becomes 4. 125 does not, so the
     * loop stops at 4 and the decode comes out at 250x200.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            int halfHeight = height / 2;
            int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    private Bitmap createCircleBitmap(Bitmap bitmap,
                                      int strokeWidth) {
        if (bitmap == null || bitmap.isRecycled()){
            return null;
        }
        // The canvas grows by the stroke width. With the 0 passed from loadImage, the output is
        // the same size as the source.
        int width = bitmap.getWidth() + strokeWidth;
        int height = bitmap.getHeight() + strokeWidth;
        Bitmap output;
        try{
            output = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            final BitmapShader shader = new BitmapShader(bitmap,
                    Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(shader);
            Canvas canvas = new Canvas(output);

            // The radius is half the shorter side, so a non-square image is cropped to the largest
            // centred circle. For example, 250x200 gives radius 100 centred at (125, 100), and the
            // corners outside the circle are not drawn.
            float radius = width > height ? ((float) height) / 2 : ((float) width) / 2;
            canvas.drawCircle(width / 2.0F, height / 2.0F, radius, paint);
            paint.setShader(null);
            paint.setStyle(Paint.Style.STROKE);
            // The ring is drawn in a fully transparent colour and inset by half the stroke so it
            // stays inside the filled circle.
            paint.setColor(Color.argb(0, 0, 0, 0));
            paint.setStrokeWidth(strokeWidth);
            canvas.drawCircle(width / 2.0F, height / 2.0F, radius - (strokeWidth / 2.0F), paint);
        }catch (Exception e) {
            e.printStackTrace();
            output = null;
        }
        return output;
    }

    private void loadImage(String src) {
        // A bare scheme with no host is dropped before any request is built.
        if (src.equals("https://") || src.equals("http://")){
            return;
        }
        if (cancelled){
            return;
        }
        Request imageRequest = new Request.Builder().url(src).build();
        call = Tls12SocketFactory.getNewHttpClient().newCall(imageRequest);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            // Runs on an OkHttp worker thread, so the view is only checked here and is changed
            // later on the UI thread.
            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (imageView == null){
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= 19){
                        if (!imageView.isAttachedToWindow()){
                            return;
                        }
                    }
                    if (cancelled){
                        return;
                    }
                    byte[] bytes = response.body().bytes();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The target is the pixel size of 80 dp less that of 10 dp, computed the same
                    // way for height and width.
                    final int REQUIRED_HEIGHT = Utils.dpToPx(80, density)  - Utils.dpToPx(10, density);
                    final int REQUIRED_WIDTH = Utils.dpToPx(80, density)  - Utils.dpToPx(10, density);
                    // With inJustDecodeBounds set, the first decode only fills outWidth and
                    // outHeight and allocates no pixels, so the sample size can be chosen before
                    // the real decode.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                    options.inSampleSize = calculateInSampleSize(options, REQUIRED_WIDTH, REQUIRED_HEIGHT);
                    options.inJustDecodeBounds = false;

                    final Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                    final Bitmap circleBitmap = createCircleBitmap(b, 0);
                    // createCircleBitmap has already drawn the decoded image into its own output,
                    // so the source bitmap is no longer needed.
                    b.recycle();
                    // Views may only be changed on the UI thread. cancelled is checked again there
                    // because it may change while the post waits.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (circleBitmap == null){
                                return;
                            }
                            if (cancelled){
                                return;
                            }
                            imageView.setImageBitmap(circleBitmap);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closes the response on every path, including the early returns above.
                    response.close();
                }
            }
        });
    }

    public void download_url(String src) {
        loadImage(src);
    }
}

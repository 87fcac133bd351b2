/*
 * Builds and styles the full-image, web, modal, bar and carousel ad dialogs, each as a nested
 * subclass whose constructor inflates a layout, wires its buttons to listeners from DialogButtons,
 * loads images and then shapes its window. The base constructor records the screen size in static
 * fields shared by every instance, and the modal and bar sizing reads them later. The full-image,
 * web and carousel variants end with applyWindowFlags, and the full-image and carousel ones also
 * apply buildLayoutParams. The modal and bar variants set gravity and size by hand. DialogManager
 * creates these dialogs, and back presses are routed back to it.
 */
package com.igaworks.v2.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.igaworks.v2.core.R;
import com.igaworks.v2.core.inapp.dialog.config.BarConfig;
import com.igaworks.v2.core.inapp.dialog.config.CarouselConfig;
import com.igaworks.v2.core.inapp.dialog.config.FullImageConfig;
import com.igaworks.v2.core.inapp.dialog.config.FullWebViewConfig;
import com.igaworks.v2.core.inapp.dialog.config.ModalConfig;
import com.igaworks.v2.core.push.notification.BitmapUtils;

public class AdDialog extends Dialog {
    private static LinearLayout.LayoutParams layoutParams;

    protected static int screenWidth;
    protected static int screenHeight;
    protected static DialogButtons buttonHelper;

    public AdDialog(@NonNull Context context) {
        super(context);

        // The context must be an Activity, since it is cast to one to reach its display; any other
        // Context throws ClassCastException here. Each construction overwrites screenWidth and
        // screenHeight for all dialogs.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenHeight = size.y;
        screenWidth = size.x;
    }

    /**
     * Maps an animation type to its style resource; the default branch leaves 0, meaning no custom
     * window animation. Callers check for null first, since switching on a null enum throws
     * NullPointerException.
     */
    private static int getAnimationStyle(DialogText.AnimationType animation) {
        int animationStyle = 0;
        switch (animation) {
            case VERTICAL_SLIDE:
                animationStyle = R.style.anim_vertical_slide;
                break;
            case HORIZONTAL_SLIDE:
                animationStyle = R.style.anim_horizontal_slide;
                break;
            case FADE_IN_OUT:
                animationStyle = R.style.anim_fade_in_out;
                break;
            default:
                break;
        }
        return animationStyle;
    }

    /**
     * Edits the window's own attribute object and returns it, so the caller still has to pass the
     * result to setAttributes for the change to take effect.
     */
    private static WindowManager.LayoutParams buildLayoutParams(AdDialog dialog, DialogText.AnimationType animationType) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        // Plain assignment replaces any flags already set with just the dim flag, and 0.7 dims the
        // activity behind to 70 percent.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.7f;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        layoutParams.gravity = Gravity.CENTER;
        layoutParams.verticalMargin = 0f;
        layoutParams.horizontalMargin = 0f;

        if (animationType != null) {
            layoutParams.windowAnimations = getAnimationStyle(animationType);
        }

        return layoutParams;
    }

    /**
     * Makes the window fill the screen edge to edge: the transparent decor with zero padding
     * removes the frame around the content, the no-limits and fullscreen flags let it extend over
     * the whole display, and setLayout(-1, -1) is MATCH_PARENT in both directions.
     */
    private static void applyWindowFlags(Window window) {
        // Resize mode makes the window shrink when the soft keyboard appears, rather than letting
        // the keyboard cover it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        window.setFormat(PixelFormat.RGBA_8888);
        window.addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setLayout(-1, -1);
    }

    /**
     * Downloads the image off the main thread, which may not use the network, then shows it. When
     * none comes, fallbackResId is shown instead, unless it is 0.
     */
    static void showImageFromUrl(final ImageView imageView, final String url, final int fallbackResId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapUtils.getBitmapFromUrl(url);
                // Views may only be changed on the UI thread, so the result is handed back through
                // post on the image view.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        } else if (fallbackResId != 0) {
                            imageView.setImageResource(fallbackResId);
                        }
                    }
                });
            }
        }).start();
    }

    protected static class FullImageDialog extends AdDialog {
        public FullImageDialog(@NonNull final Context context, final FullImageConfig config) {
            super(context);

            // The no-title feature has to be requested before setContentView, which Android
            // enforces by throwing otherwise.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);

            View view = LayoutInflater.from(context).inflate(R.layout.dialog_full_image, null);

            Button darkBgButton = view.findViewById(R.id.dark_background_button);
            Button closeButton = view.findViewById(R.id.close_button);
            ImageView imageView = view.findViewById(R.id.image_view);

            closeButton.setOnClickListener(DialogButtons.closeListener);

            // A URL wins over a resource ID. A fallback of 0 means a failed download leaves the
            // image view as inflated, and with neither value set nothing is loaded.
            if (config.getImageUrl() != null) {
                showImageFromUrl(imageView, config.getImageUrl(), 0);
            } else if (config.getImageResourceId() != 0) {
                imageView.setImageResource(config.getImageResourceId());
            }

            // The content is set before the window attributes and flags below are applied.
            setContentView(view);

            DialogText.AnimationType animationType = config.getAnimationType();
            getWindow().setAttributes(buildLayoutParams(this, animationType));

            applyWindowFlags(getWindow());
        }
    }

    protected static class FullWebDialog extends AdDialog {
        public FullWebDialog(@NonNull final Context context, final FullWebViewConfig config) {
            super(context);

            this.requestWindowFeature(Window.FEATURE_NO_TITLE);

            View view = LayoutInflater.from(context).inflate(R.layout.dialog_full_web_view, null);

            Button darkBackgroundBtn = view.findViewById(R.id.dark_background_button);
            Button closeButton = view.findViewById(R.id.close_button);
            Button backButton = view.findViewById(R.id.back_button);
            Button forwardButton = view.findViewById(R.id.forward_button);
            final WebView webView = view.findViewById(R.id.web_view);
            // The dark background button gets a listener that does nothing, so tapping it does not
            // close the dialog.
            darkBackgroundBtn.setOnClickListener(DialogButtons.emptyListener);
            closeButton.setOnClickListener(DialogButtons.closeListener);
            // The back and forward listeners are bound to this web view and only step when it has
            // history in that direction.
            backButton.setOnClickListener(DialogButtons.createBackListener(webView));
            forwardButton.setOnClickListener(DialogButtons.createForwardListener(webView));

            // Unlike the full-image dialog, this one skips buildLayoutParams: only the animation
            // is changed, and the window keeps its other attributes until applyWindowFlags runs.
            WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();

            DialogText.AnimationType animationType = config.getAnimationType();
            if (animationType != null) {
                layoutParams.windowAnimations = getAnimationStyle(animationType);
                getWindow().setAttributes(layoutParams);
            }

            webView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setBackgroundColor(Color.WHITE);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, final int newProgress) {
                    ((Activity) context).setProgress(1000 * newProgress);
                }
            });

            webView.setWebViewClient(new DialogWebViewClient());

            webView.loadUrl(config.getUrl());

            setContentView(view);

            applyWindowFlags(getWindow());
        }

    }


    protected static class ModalDialog extends AdDialog {
        public ModalDialog(@NonNull Context context, ModalConfig config) {
            super(context);

            View view = LayoutInflater.from(context).inflate(R.layout.dialog_modal, null);

            ImageView imageView = view.findViewById(R.id.image_view);
            Button closeBtn = view.findViewById(R.id.modal_close_button);

            // Here the resource ID is passed as the fallback, so it is shown when the download
            // returns no bitmap.
            showImageFromUrl(imageView, config.getImageUrl(), config.getImageResourceId());

            closeBtn.setOnClickListener(DialogButtons.closeListener);

            Window window = this.getWindow();

            WindowManager.LayoutParams params = window.getAttributes();

            DialogText.AnimationType animationType = config.getAnimationType();
            if (animationType != null) {
                params.windowAnimations = getAnimationStyle(animationType);
            }

            params.gravity = Gravity.CENTER;

            window.setAttributes(params);
            window.setLayout(-1, -1);
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

            // Clearing the dim flag leaves the activity behind undimmed, and the white drawable
            // gives the modal its background.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            setContentView(view);


            // The 300 by 500 pixel size is used only below API 13. Otherwise the modal takes 90
            // percent of the saved screen width and 75 percent of its height, for example 972 by
            // 1440 on a 1080 by 1920 screen.
            int height = 500;
            int width = 300;

            if (Build.VERSION.SDK_INT >= 13) {
                height = (int) ((double) screenHeight * 0.75);
                width = (int) ((double) screenWidth * 0.9);
            }

            // copyFrom copies the attributes already set above into a fresh object, so only the
            // width and height change when it is applied.
            WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
            windowParams.copyFrom(getWindow().getAttributes());

            windowParams.width = width;
            windowParams.height = height;

            getWindow().setAttributes(windowParams);
        }
    }

    protected static class BarDialog extends AdDialog {
        public BarDialog(@NonNull Context context, BarConfig config) {
            super(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_bar, null);

            ImageView imageView = view.findViewById(R.id.bar_image);
            TextView textView = view.findViewById(R.id.bar_text);
            Button closeButton = view.findViewById(R.id.bar_close_button);
            closeButton.setOnClickListener(DialogButtons.closeListener);
            Window window = this.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            if (config.getAnimationType() != null) {
                params.windowAnimations = getAnimationStyle(config.getAnimationType());
            }

            // A null text keeps whatever the layout defines. The image follows the same
            // URL-over-resource rule as the full-image dialog, with no fallback after a failed
            // download.
            if (config.getText() != null) {
                textView.setText(config.getText());
            }

            if (config.getImageUrl() != null) {
                showImageFromUrl(imageView, config.getImageUrl(), 0);
            } else if (config.getImageResourceId() != 0) {
                imageView.setImageResource(config.getImageResourceId());
            }

            // The bar sits at the bottom centre, lifted by a vertical margin of 7 percent of the
            // screen height.
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.verticalMargin = 0.07F;

            window.setAttributes(params);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            setContentView(view);

            // The width stays MATCH_PARENT and the height is 15 percent of the screen height on
            // API 13 and up, for example 288 pixels on a screen 1920 pixels high; 100 pixels is
            // used below that.
            int height = 100;

            if (Build.VERSION.SDK_INT >= 13) {
                height = (int) ((double) screenHeight * 0.15);
            }

            WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();

            windowParams.copyFrom(getWindow().getAttributes());
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.height = height;
            window.setAttributes(windowParams);
        }
    }

    /**
     * Back goes through DialogManager so its stored reference is cleared along with the dismissal;
     * the default behaviour would cancel the dialog while the manager still held it.
     */
    @Override
    public void onBackPressed() {
        DialogManager.dismissCurrent();
    }

    protected static class CarouselDialog extends AdDialog {
        public CarouselDialog(@NonNull Context context, CarouselConfig config) {
            super(context);

            this.requestWindowFeature(Window.FEATURE_NO_TITLE);

            View view = LayoutInflater.from(context).inflate(R.layout.dialog_carousel, null);

            Button darkBackgroundBtn = view.findViewById(R.id.dark_background_button);
            Button closeButton = view.findViewById(R.id.close_button);
            final ImageView imageView = view.findViewById(R.id.image_view);
            ViewPager viewPager = view.findViewById(R.id.view_pager);

            closeButton.setOnClickListener(DialogButtons.closeListener);

            // URLs take priority over resource IDs. With neither, only a log line is written and
            // the pager is left without an adapter, so it shows no pages.
            if (config.getImageUrls() != null) {
                ImagePagerAdapter adapter = new ImagePagerAdapter(context, config.getImageUrls());
                viewPager.setAdapter(adapter);
            } else if (config.getImageResourceIds() != null) {
                ImagePagerAdapter adapter = new ImagePagerAdapter(context, config.getImageResourceIds());
                viewPager.setAdapter(adapter);
            } else {
                Log.d("Adbrix_QA", "ERROR :: No resources to show up");
            }

            setContentView(view);

            DialogText.AnimationType animationType = config.getAnimationType();
            // buildLayoutParams is applied after setContentView and before applyWindowFlags, in
            // the same order as the full-image dialog.
            getWindow().setAttributes(buildLayoutParams(this, animationType));

            applyWindowFlags(getWindow());
        }
    }
}

/*
 * Provides the static click listeners that the ad dialogs wire to their close, background, back
 * and forward buttons. It also has an instance form that, for one activity, loads arrow bitmaps
 * and localized button texts when constructed. The close listener hands control to DialogManager,
 * so closing through a button also clears the manager's current dialog.
 */
package com.igaworks.v2.core.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import com.igaworks.v2.core.push.notification.BitmapUtils;

import java.util.Locale;
import java.util.Map;

public class DialogButtons {

    private Map<String, String> texts;
    private String language = "";
    private Locale locale;

    private Activity activity;

    public Activity getActivity() {
        return this.activity;
    }

    public static final String ARROW_LEFT_ICON = "ic_arrow_left";
    public static final String ARROW_RIGHT_ICON = "ic_arrow_right";
    public static final String BLUE_COLOR = "#3c9fe2";
    public static final String WHITE_COLOR = "#ffffff";
    public static final String GRAY_COLOR = "#777777";

    public static WebView webView;

    private Bitmap leftArrowBitmap;
    private Bitmap rightArrowBitmap;

    /**
     * The activity is stored before initResources runs, because the bitmap loading reads it
     * through getActivity.
     */
    public DialogButtons(Activity activity) {
        this.activity = activity;
        initResources();
    }

    // ---------------------------------
    // A listener to close Dialog
    // ---------------------------------
    protected static View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This has no effect when the manager holds no dialog.
            DialogManager.dismiss();
        }
    };

    // ---------------------------------
    // A listener which does nothing
    // ---------------------------------
    protected static View.OnClickListener emptyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };


    // -------------------------------------
    // A listener to go backward webview
    // -------------------------------------
    protected static View.OnClickListener createBackListener(final WebView target) {
        // With a null view or no back history a tap does nothing, and any exception is printed and
        // swallowed so a tap never propagates an error; the forward listener below follows the
        // same rules.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (target != null && target.canGoBack()) {
                        target.goBack();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }


    // -------------------------------------
    // A listener to go forward webview
    // -------------------------------------
    protected static View.OnClickListener createForwardListener(final WebView target) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (target != null && target.canGoForward()) {
                        target.goForward();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * The texts follow the device's default locale language at construction time, for example "ko"
     * selects the Korean set; a later locale change does not reach this instance.
     */
    private void initResources() {
        leftArrowBitmap = BitmapUtils.getBitmapFromResource(getActivity(), ARROW_LEFT_ICON);
        rightArrowBitmap = BitmapUtils.getBitmapFromResource(getActivity(), ARROW_RIGHT_ICON);
        locale = Locale.getDefault();
        language = locale.getLanguage();
        texts = DialogText.getLocalizedTexts(language);
    }
}

/*
 * Hides the soft keyboard attached to the given WebView's window, looking up the input method
 * service through the filter's activity.
 */
package com.melvivio.nfilter;

import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

public class WebViewHideKeyboardRunnable implements Runnable {

    public final NFilter  nFilter;
    public final WebView webView;

    public WebViewHideKeyboardRunnable(final NFilter nFilter, final WebView webView) {
        this.nFilter = nFilter;
        this.webView = webView;
    }

    @Override
    public void run() {
        final InputMethodManager imm = (InputMethodManager) NFilter.getActivity(nFilter)
                .getSystemService(KeyManager.decodeString(""));

        // HIDE_NOT_ALWAYS keeps a keyboard that was forced open.
        imm.hideSoftInputFromWindow(webView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}

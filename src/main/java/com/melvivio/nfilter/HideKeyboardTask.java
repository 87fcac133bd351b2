/*
 * When run, fetches a system service through the NFilter's context, casts it to InputMethodManager
 * and hides the soft keyboard bound to the given WebView's window.
 */
package com.melvivio.nfilter;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

public class HideKeyboardTask implements Runnable {

    public final NFilter filter;

    public final WebView view;

    public HideKeyboardTask(NFilter nfilter, WebView webview) {
        this.filter = nfilter;
        this.view = webview;
    }

    @Override
    public void run() {
        final NFilter nfilter = this.filter;
        Context context = NFilter.getContext(nfilter);
        // The cast below throws a ClassCastException if this name resolves to any other kind of
        // service.
        String service = KeyManager.decodeString("");
        final WebView webview = this.view;
        ((InputMethodManager) context.getSystemService(service)).hideSoftInputFromWindow(webview.getWindowToken(),
                2);
    }
}

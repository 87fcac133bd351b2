package com.igaworks.v2.core.dialog;

import android.webkit.WebViewClient;

/**
 * Keeps the pages of the full-screen web dialog inside its WebView instead of handing links to a
 * browser.
 */
public class DialogWebViewClient extends WebViewClient {
}

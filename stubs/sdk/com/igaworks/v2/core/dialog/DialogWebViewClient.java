// Stand-in for a class of the AdBrix ad SDK core (no registry serves it): only what the SDK files
// under src/main/java/com/igaworks use.
package com.igaworks.v2.core.dialog;

import android.webkit.WebViewClient;

/**
 * Keeps the pages of the full-screen web dialog inside its WebView instead of handing links to a
 * browser.
 */
public class DialogWebViewClient extends WebViewClient {
}

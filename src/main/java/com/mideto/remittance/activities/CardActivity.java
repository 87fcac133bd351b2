/*
 * Shows a server card-application flow in a WebView and links it to native screens. Page
 * navigations are intercepted by URL prefix: a "pre" link goes back, a "finish" link closes the
 * activity, and the server's address or ID card callback pages open a native photo activity with
 * request code 3214. When that activity returns OK, its Res_card is turned into a URL using the
 * stored Req_card's callback URL, and that URL is loaded back into the WebView. The raw callback
 * URL is saved across recreation so the request can be rebuilt.
 */
package com.mideto.remittance.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.model.Req_card;
import com.mideto.remittance.network.model.Res_card;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;

public class CardActivity extends BaseActivity {

    private WebView webView;
    private TextView titleText;
    RelativeLayout shadowLayout;
    ImageView menuImage;
    ImageView backImage;
    String title;
    String url;
    /**
     * Exposed to page script through addJavascriptInterface. finish() only raises a flag, so the
     * activity closes on the next back press rather than at once.
     */
    private class CardFinishBridge {
        @JavascriptInterface
        public void finish() {
            HLog.d("CARD_FINISH", "call finish()");
          finishRequested = true;
        }
    }

    public void init() {
        shadowLayout = (RelativeLayout) findViewById(R.id.rl_back_shadow);
        titleText = (TextView) findViewById(R.id.toolbar_title);
        menuImage = (ImageView) findViewById(R.id.toolbar_menu_img);
        backImage = (ImageView) findViewById(R.id.toolbar_back_img);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 3214, which both photo activities share, is acted
        // on. Cancelled or other results leave the page as it is.
        switch (resultCode) {
            case Activity.RESULT_OK : {
                switch (requestCode) {
                    case 3214 : {
                        Res_card result = (Res_card) data.getSerializableExtra("Res_card");
                        // Builds the URL to load from the returned card result and the callback
                        // URL of the request. That request was captured when the callback page was
                        // intercepted, or rebuilt in onCreate after recreation.
                        webView.loadUrl(result.makeURL(request.getCallbackUrl()));
                        break;
                    }
                    default :
                        break;
                }
                break;
            }
            default:
                break;
        }
            
    }

    Req_card request;
    String requestData;
    /**
     * Set from page script through CardFinishBridge. Once true, back closes the activity instead
     * of stepping through web history.
     */
    boolean finishRequested = false;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Holds a value only after a callback page has been intercepted. Saving it lets onCreate
        // rebuild request if the activity is recreated while a photo activity is open.
        if (requestData != null) {
            outState.putString("Req_card_data", requestData);
        }
    }

    @Override
	public void onBackPressed() {
        if (finishRequested) {
            finish();
            return;
        }
		
		// A history index of 0 or 1 closes the activity. For example, at index 2 the WebView goes
		// back to index 1, and the next back press closes.
		if( webView.copyBackForwardList().getCurrentIndex() <= 1){
			finish();
		} else {
			if(webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
		}
	}

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);
        // Rebuilds request from the saved callback URL, because onActivityResult needs its
        // callback URL to form the next page URL.
        if (savedInstanceState != null && savedInstanceState.getString("Req_card_data") != null) {
            requestData = savedInstanceState.getString("Req_card_data");
            request = new Req_card();
            request.setData(requestData);
        }
        titleBarSetting(getWindow());
        init();
        titleText.setIncludeFontPadding(false);
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
                
            }
        });
        menuImage.setVisibility(View.GONE);
        // The title and the start URL both come from the launching intent's extras.
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        webView = (WebView)findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient(){
			@Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
                // Also closes when a finish URL finishes loading without having been stopped in
                // shouldOverrideUrlLoading.
                if (url.startsWith("http://finish")) {//handling finish() function
                    finish();
                }
			}
			@Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				HLog.d("WEBVIEW_HAN", url);
                // Each handled prefix returns true, which stops the WebView from loading that URL
                // itself.
                if (url.startsWith("http://pre")) {//handling prev() function
                    view.goBack();
                    return true;
                } else if (url.startsWith("http://finish")) {//handling finish() function
                    finish();
                    return true;
                } else if (url.startsWith(RestClient.getServerUrl() + "address/callback.html")) {//handling address function
                    request = new Req_card();
                    request.setData(url);
                    requestData = url;
                    Intent addressIntent = new Intent(CardActivity.this, CardPhotoAddressActivity.class);
                    addressIntent.putExtra("Req_card", request);
                    startActivityForResult(addressIntent, 3214);
                    return true;
                }else if (url.startsWith(RestClient.getServerUrl() + "idcard/callback.html")) {//handling id card function
                    request = new Req_card();
                    request.setData(url);
                    requestData = url;
                    Intent addressIntent = new Intent(CardActivity.this, CardPhotoIDCardActivity.class);
                    addressIntent.putExtra("Req_card", request);
                    startActivityForResult(addressIntent, 3214);
                    return true;
                }
				// Any other URL loads normally in the WebView.
				return false;
			}
        });
        onUpdateTitle(title);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebChromeClient(new WebChromeClient());

        webView.addJavascriptInterface(new CardFinishBridge(), "mideto");

        webView.loadUrl(url);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // roseingMemberCheck from the base class runs on each start, but only when the stored
        // session string is non-empty.
        if (!HUtils.isEmptyString(HUtils.getStringPreferences(this, "mideto_session"))) {
            roseingMemberCheck();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void onUpdateTitle(String title) {
        titleText.setText(title);
    }
}

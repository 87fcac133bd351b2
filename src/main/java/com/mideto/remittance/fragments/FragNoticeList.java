/*
 * Shows the notice board as a server web page inside a WebView. onCreateView configures the
 * WebView so that links stay inside it and JavaScript runs. onStart reports the fragment to
 * ActivityNotice's tracking, picks "ko" or "en" from the stored language preference, and calls
 * getNotiList to load the page for that language. The header image passed to newInstance is kept
 * in a static field, shown on creation and on resume, and cleared when the host activity is
 * destroyed.
 */
package com.mideto.remittance.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityNotice;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;

public class FragNoticeList extends BaseFragment {
    static ImageView topImage;
    private ActivityNotice getNoticeActivity() {
        return (ActivityNotice) getActivity();
    }

    private WebView webView;

    public static com.mideto.remittance.fragments.FragNoticeList newInstance(Bundle bundle, ImageView toptext) {
        com.mideto.remittance.fragments.FragNoticeList fragment = new FragNoticeList();
        fragment.setArguments(bundle);
        topImage = toptext;
        topImage.setVisibility(View.VISIBLE);
        return fragment;
    }

    /**
     * This needs onCreateView to have set webView and a non-null language. "ko" maps to the kr
     * path, and any other value, "en" included, loads the en path.
     */
    public void getNotiList(String language){
        if (language.equals("ko")) {
            webView.loadUrl(RestClient.getServerUrl() + "app/notice-android/kr");
        } else {
            webView.loadUrl(RestClient.getServerUrl() + "app/notice-android/en");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_noticelist, container, false);

        webView = view.findViewById(R.id.wv_notice);


        webView.setWebViewClient(new WebViewClient() {

            // 웹뷰에서 새로운 URL 요청 이벤트시, 처리
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in the same view and returning true keeps link navigation inside
                // this WebView rather than handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            // 현재 페이지에 Javascript Window Alert 창을 처리
            @Override
            public boolean onJsAlert( WebView view, String url, String message, JsResult result ) {
                // Defers to the default handling, so JavaScript alerts behave as if this method
                // were not overridden.
                return super.onJsAlert(view, url, message, result);
            }
        });

        // 자바스크립트를 사용할때
        webView.getSettings().setJavaScriptEnabled(true);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (topImage != null)
            topImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        // Clears the shared image only when the host activity itself is finishing, so a replaced
        // fragment leaves it for the next instance.
        if (getActivity() != null && getActivity().isDestroyed())
            topImage = null;
        super.onDestroy();
    }

    @Override
    public void onStart() {
        getNoticeActivity().fragmentEventTracking(getNoticeActivity(), this);

        HLog.d("appdev", "HUtils.getStringPreferences(getPActivity(), language) : " + HUtils.getStringPreferences(getNoticeActivity(), "language"));
        String curLang = "en";
        // This is the same rule as in the FAQ list: only a stored "ko" selects Korean, and null,
        // empty or other values keep "en".
        if (HUtils.getStringPreferences(getNoticeActivity(), "language") != null && HUtils.getStringPreferences(getNoticeActivity(), "language").length() > 0)
            if (HUtils.getStringPreferences(getNoticeActivity(), "language").equals("ko"))
                curLang = "ko";

        HLog.d("appdev", " notice language : " + curLang);

        getNotiList(curLang);


        // super.onStart runs only after the page load has been requested.
        super.onStart();
    }
}

package com.mideto.remittance.fragments;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.DanalActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.network.model.Res_phonebill;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class DanalFragment extends BaseFragment {

    View rootView;
    Res_phonebill phonebill;

    private DanalActivity getDanalActivity() {
        return ((DanalActivity) getActivity());
    }
    /**
     * Static, so it holds the last bundle given to newInstance, shared by every instance.
     */
    public static Bundle mbundle;
    public static DanalFragment newInstance(Bundle args) {
        DanalFragment fragment = new DanalFragment();
        fragment.setArguments(args);
        mbundle = args;
        return fragment;
    }

    /**
     * LinkedHashMap keeps the parameters in insertion order in the query, client_id first and then
     * scope; client_info is sent with an empty value.
     */
    public String getUrl(String clientId, String url, String scope){

        Map<String, String> mapParams = new LinkedHashMap<>();
        mapParams.put("client_id",clientId);
        mapParams.put("scope", scope);
        mapParams.put("response_type", "code");
        mapParams.put("client_info", "");
        mapParams.put("bg_color", "#F4F5F7");
        mapParams.put("txt_color","#262626");
        mapParams.put("btn1_color","#818487");
        mapParams.put("btn2_color","#818487");
        mapParams.put("auth_type","0");

        return url+"?"+ HUtils.convertMapToQuerystring(mapParams);
    }
    public void loadUrlOnWebView(View v, String url) {
        HLog.d("##", "WebView 호출 URL: ["+url+"]");

        WebView webview = (WebView) v.findViewById(R.id.webView);
        WebSettings settings = webview.getSettings();
        // Script and DOM storage are on for the payment page, and LOAD_NO_CACHE fetches content
        // from the network rather than the cache.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDefaultTextEncodingName("UTF-8");

        webview.setNetworkAvailable(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true); // 이미지 넓이 cover 조정

        // default 컨텐츠 zoom 100%
        settings.setTextZoom(100);


        // With both on, window.open() in the page reaches onCreateWindow below instead of being
        // ignored.
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webview.setWebChromeClient(new WebChromeClient(){

            @Override
            public boolean onConsoleMessage(ConsoleMessage cmsg) {
                HLog.d("webview", "[CONSOLE_LOG] "+cmsg.lineNumber()+"-"+cmsg.message()+"-"+cmsg.sourceId());
                // Returning true marks the console message as handled once it is logged.
                return true;
            }

            // window.open()
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // 새창
                WebView newWebView = new WebView(getContext());

                // The new WebView goes back through the transport in resultMsg, and sendToTarget
                // completes the window creation; it is never added to the layout. Its client sends
                // each URL it would load to an ACTION_VIEW intent, so the window's content opens
                // in another app, and a missing app is only logged.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();

                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        try {
                            view.getContext().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            HLog.d("webview", "no app for url: " + url);
                        }

                        return true;
                    }
                });
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                // The page's script waits until result.confirm(); the dialog cannot be cancelled,
                // so OK is the only way to close it and the alert is always confirmed.
                new AlertDialog.Builder(view.getContext())
                        .setTitle("확인")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        result.confirm();
                                    }
                                })
                        .setCancelable(false).create()
                        .show();

                // Returning true tells the WebView the alert is handled, so its own dialog is not
                // shown.
                return true;
            }


        });
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                HLog.d("## onPageFinished", "url: "+url);

            }


            @Override
            public void onReceivedSslError(final WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                HLog.d("hyt", "url: "+url);
                // a URL starting with http://finish closes the screen
                if (url.startsWith("http://finish")) {
                    getDanalActivity().finish();
                } else {
                    view.loadUrl(url);
                }
                // Returning true stops the WebView from loading the URL itself; other URLs were
                // already loaded by the loadUrl call above.
                return true;
            }
        });

        // These headers go only with this first load; later navigations through view.loadUrl(url)
        // carry none of them.
        Map< String, String > extraHeaders = new LinkedHashMap <String,String>();
        extraHeaders.put("userId", getApps().mBaseUser.getMember_seq());
        extraHeaders.put("orderId", phonebill.getOrderId());
        extraHeaders.put("serverInfo", phonebill.getTransactionKey());
        extraHeaders.put("lang", HUtils.getLanguage(getContext()));

        webview.loadUrl(url, extraHeaders);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_account_list_add_openplatform, container, false);

        // "Res_phonebill" must be in the arguments; its transaction URL is loaded as soon as the
        // view is built.
        phonebill = (Res_phonebill) getArguments().getSerializable("Res_phonebill");

        loadUrlOnWebView(rootView, phonebill.getTransactionUrl());

        return rootView;
    }
}

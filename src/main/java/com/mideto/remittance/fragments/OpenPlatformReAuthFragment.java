/*
 * Runs an open-banking re-authorization inside a WebView and then registers the result with the
 * backend. When the view is created it fetches three server properties (client id, re-auth URL,
 * scope), builds an authorization URL with a freshly generated state and loads it. The
 * WebViewClient watches for navigation to redirect_uri, compares the returned state with the
 * stored authState, and passes code and scope to onAuthCodeResponse, which posts a re-auth
 * request. File uploads from the page go through filePathCallback: onShowFileChooser sets it and
 * onActivityResult completes it.
 */
package com.mideto.remittance.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityAccount;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.HanErrorUtils;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Req_AutoAccountRegister;
import com.mideto.remittance.network.model.Req_properties;
import com.mideto.remittance.network.model.Res;
import com.mideto.remittance.network.model.Res_properties;
import com.mideto.remittance.utils.CommonDialog;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OpenPlatformReAuthFragment extends BaseFragment implements View.OnClickListener {

  View		rootView;
  /**
   * Static, so it holds the arguments of whichever instance newInstance created last, shared
   * across all instances.
   */
  public static Bundle 					mbundle;
  /**
   * Stores the bundle both as the fragment arguments and in the static mbundle.
   */
  public static OpenPlatformReAuthFragment newInstance(Bundle extra) {
    OpenPlatformReAuthFragment 	f = new OpenPlatformReAuthFragment();
    f.setArguments(extra);
    mbundle = extra;
    return f;
  }

  /**
   * The cast requires the host to be an ActivityAccount; any other host throws ClassCastException.
   */
  private ActivityAccount getAccountActivity() { return (ActivityAccount)getActivity(); }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    rootView = inflater.inflate(R.layout.frag_account_list_add_openplatform, container, false);

    // The request is sent on every view creation, so a recreated view restarts the flow with a new
    // state.
    requestAuthProperties();

    return rootView;
  }

  @Override
  public void onStart() {
    super.onStart();

  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }



  /**
   * Maps the app language code to the three-letter value sent as lang; an empty or unlisted code
   * falls back to "eng", e.g. "ko" gives "kor" while "th" and "mm" also give "eng".
   */
  public String getDeviceLanguage() {
    HLog.d("yck", "language_openflatform : "+HUtils.getLanguage(getAccountActivity()));
    String lang = "eng";
    if(!HUtils.isEmptyString(HUtils.getLanguage(getAccountActivity()))){
      if (HUtils.getLanguage(getAccountActivity()).equals("ko")) {
        lang = "kor";
      } else if(HUtils.getLanguage(getAccountActivity()).equals("en")){
        lang = "eng";
      } else if(HUtils.getLanguage(getAccountActivity()).equals("in")){
        lang = "idn";
      } else if(HUtils.getLanguage(getAccountActivity()).equals("tl")){
        lang = "phl";
      } else if(HUtils.getLanguage(getAccountActivity()).equals("km")){
        lang = "khm";
      } else if(HUtils.getLanguage(getAccountActivity()).equals("ne")){
        lang = "npl";
      } else if(HUtils.getLanguage(getAccountActivity()).equals("vi")){
        lang = "vnm";
      } else if(HUtils.getLanguage(getAccountActivity()).equals("bn")){
        lang = "bgd";
      } else if(HUtils.getLanguage(getAccountActivity()).equals("si")){
        lang = "lka";
      } else if(HUtils.getLanguage(getAccountActivity()).equals("th")){
        lang = "eng";
      } else if(HUtils.getLanguage(getAccountActivity()).equals("uz")){
        lang = "uzb";
      } else if(HUtils.getLanguage(getAccountActivity()).equals("zh")){
        lang = "chn";
      } else if(HUtils.getLanguage(getAccountActivity()).equals("mm")){
        lang = "eng";
      } else if(HUtils.getLanguage(getAccountActivity()).equals("ru")){
        lang = "rus";
      } else if(HUtils.getLanguage(getAccountActivity()).equals("pk")){
        lang = "pak";
      } else if(HUtils.getLanguage(getAccountActivity()).equals("mn")){
        lang = "mng";
      }
    }
    return lang;
  }

  public static String 	OPEN_PLATFORM_APP_SECRET		= "YOUR_OPEN_PLATFORM_APP_SECRET";
  /**
   * The same value is sent as redirect_uri and used as the prefix that shouldOverrideUrlLoading
   * matches, so both uses change together.
   */
  public static String 	redirect_uri	= "http://localhost:8090/openapi/test/callback.html";
  /**
   * Set only in the properties response handler; it must be assigned before the redirect arrives,
   * since the callback check calls equals on it.
   */
  String authState;
  /**
   * LinkedHashMap keeps insertion order, so the query parameters appear in the order they are put;
   * encoding is left to HUtils.convertMapToQuerystring.
   */
  public String getUrl(String client_id, String url, String scope, String state) {
    Map<String, String> getParams = new LinkedHashMap<>();
    getParams.put("client_id", client_id);
    getParams.put("redirect_uri", redirect_uri);
    getParams.put("scope", scope);
    getParams.put("lang", getDeviceLanguage());
    getParams.put("state", state);
    getParams.put("response_type", "code");
    getParams.put("client_info", "");
    getParams.put("bg_color", "#F4F5F7");
    getParams.put("txt_color", "#262626");
    getParams.put("btn1_color", "#818487");
    getParams.put("btn2_color", "#818487");
    getParams.put("auth_type", "1");
    // The base URL is expected to carry no query string, because "?" is appended directly.
    String authUrl = url; 	/* 1.인증 요청 URL */
    authUrl += "?" + HUtils.convertMapToQuerystring(getParams);
    return authUrl;
  }

  void requestAuthProperties() {
    // The pipe-separated string asks for all three properties in one call.
    Call call = RestClient.getService15(this.getContext(), getAccountActivity().getApp()).getProperties(new Req_properties("openbanking_client_id|openbanking_reauth_url|openbanking_scope"));
    Server.send(getAccountActivity(), call, new CallbackListener<Res_properties>() {
      @Override
      public void onFailure(Call<Res_properties> call, Response<Res_properties> response) {

      }

      @Override
      @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
      public void onResponse(Call<Res_properties> call, Response<Res_properties> response){
        Res_properties property = (Res_properties) response.body();
        String client_id = "";
        String url = "";
        String scope = "";
        // A key missing from the response leaves its value as the empty string set above.
        for (Res_properties.Property field : property.getPropertiesFields()) {
          if ("openbanking_client_id".equals(field.getKey())) client_id = field.getValue();
          else if ("openbanking_reauth_url".equals(field.getKey())) url = field.getValue();
          else if ("openbanking_scope".equals(field.getKey())) scope = field.getValue();
        }
        // A session longer than five characters has its hyphens removed and its first five
        // characters kept, e.g. "ab-cd-ef12" becomes "abcdef12" and then "abcde"; a shorter
        // session uses "aaaaa".
        String prefix_id = "";
        if(HUtils.getSession(getAccountActivity().getApp()).length() > 5){
          String sessionId = HUtils.getSession(getAccountActivity().getApp()).replaceAll("-", "");
          prefix_id = sessionId.substring(0,5);
        }else{
          prefix_id = "aaaaa";
        }
        // The state joins a fixed prefix, the session prefix and the current time value, and is
        // kept in authState for the later comparison.
        authState = "androidhanpass"+prefix_id+HUtils.getDateTodayDateType().getTime();
        loadUrlOnWebView(rootView, getAccountActivity(), OpenPlatformReAuthFragment.this,
          getUrl(client_id, url, scope, authState));
      }
    });
  }


  /**
   * Holds at most one pending file-chooser callback, from onShowFileChooser until
   * onActivityResult.
   */
  private ValueCallback<Uri[]> filePathCallback;
  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public void loadUrlOnWebView(View frag_View, ActivityAccount activity, OpenPlatformReAuthFragment fragment, String url) {
    HLog.d("##", "WebView 호출 URL: ["+url+"]");

    WebView	webView = (WebView)frag_View.findViewById(R.id.webView);
    WebSettings settings = webView.getSettings();

    // JavaScript, DOM storage and no caching are enabled so the authorization page runs fully and
    // is fetched fresh each time.
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    settings.setDefaultTextEncodingName("UTF-8");
    webView.setNetworkAvailable(true);
    settings.setUseWideViewPort(true);          // 화면 사이즈 맞추기 허용
    settings.setLoadWithOverviewMode(true);     // 화면 사이즈 맞추기 허용
    CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    settings.setTextZoom(100); // 웹상의 글자 크기 비율 (기본:100)
    // With multiple windows supported, window.open calls reach onCreateWindow below.
    settings.setSupportMultipleWindows(true);  // window.open 정상동작을 위한 추가
    settings.setJavaScriptCanOpenWindowsAutomatically(true);

    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        HLog.d("webview", "[CONSOLE_LOG] " + consoleMessage.lineNumber() + "-" + consoleMessage.message() + "-" + consoleMessage.sourceId());
        return true;
      }

      @Override
      public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // The popup WebView is handed to the transport but never added to a layout; its first
        // navigation is intercepted and sent to an external app through ACTION_VIEW.
        WebView dumpWebView = new WebView(activity);
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(dumpWebView);
        resultMsg.sendToTarget();
        dumpWebView.setWebViewClient(new WebViewClient() {
          @Override
          public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setData(Uri.parse(url));
            try {
              view.getContext().startActivity(sendIntent);
            } catch (ActivityNotFoundException e) {
              // When no app can handle the URL it is only logged and the popup stays empty.
              HLog.d("webview", "no app for url: " + url);
            }
            return true;
          }
        });
        return true;
      }

      @Override
      public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // The dialog cannot be cancelled and result.confirm runs only on OK, so the page stays
        // blocked until the user taps it.
        new AlertDialog.Builder(view.getContext())
          .setTitle("확인")
          .setMessage(message)
          .setPositiveButton(android.R.string.ok,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                result.confirm();
              }
            })
          .setCancelable(false)
          .create()
          .show();

        return true;
      }// onJsAlert END

      @Override
      public boolean onShowFileChooser(WebView webView,ValueCallback<Uri[]> filePathCallback,WebChromeClient.FileChooserParams fileChooserParams)
      {
        // A still-pending callback is first answered with null so the WebView is not left waiting
        // before it is replaced.
        if (OpenPlatformReAuthFragment.this.filePathCallback != null) {
          OpenPlatformReAuthFragment.this.filePathCallback.onReceiveValue(null);
          OpenPlatformReAuthFragment.this.filePathCallback = null;
        }
        OpenPlatformReAuthFragment.this.filePathCallback = filePathCallback;

        Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        String defaultDir =  Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "NPKI/KICA/USER" + File.separator;
        HLog.d("webview", "[CONSOLE_LOG] defaultDir = " + defaultDir);
        getContentIntent.setDataAndType(Uri.parse(defaultDir), "*/*");
        // Request code 0 is used, and onActivityResult does not check it.
        fragment.startActivityForResult(Intent.createChooser(getContentIntent, "인증서 가져오기"), 0);
        return true;
      } // onShowFileChooser END
    });



    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        HLog.d("## onPageFinished", "url: "+url);

      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        HLog.d("hyt", "url: "+url);

        // Any URL starting with redirect_uri is treated as the callback and is never loaded in the
        // WebView.
        if(url.startsWith(OpenPlatformReAuthFragment.redirect_uri)) {       // 콜백 url 이면

          String authCode = HUtils.getParamValFromUrlString(url,"code");
          String scope = HUtils.getParamValFromUrlString(url, "scope");
          String state = HUtils.getParamValFromUrlString(url, "state");
          HLog.d("##", "authCode: ["+authCode+"], scope: ["+scope+"], state: ["+state+"]");
          // A state that differs from authState shows a failure dialog whose buttons do nothing,
          // and the flow stops there.
          if (authState.equals(state)) {
            // mideto naming rule 이면
            Map<String, Object> authCodeMap = new HashMap<>();
            authCodeMap.put("authcode", authCode);
            authCodeMap.put("scope", scope);
            fragment.onAuthCodeResponse(authCodeMap);
          }else {
            CommonDialog.show(activity, "", activity.getString(R.string.auto_fail), activity.getString(R.string.str_popup_title_done), "", new IDialogOnClickListener() {
              @Override
              public void btn1() {
              }

              @Override
              public void btn2() {

              }
            });
          }
        } else {
          // Every other URL is loaded in this same WebView, so navigation never leaves the
          // fragment.
          view.loadUrl(url);
        }

        return true;
      }

      @Override
      public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
          super.onReceivedSslError(view, handler, error);
        }
    });
    // Starts the flow with a GET of the authorization URL built by getUrl.
    webView.loadUrl(url);        // GET
  }

  @Override
  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public void onActivityResult(int requestCode, int resultCode, Intent intent)
  {
    // OK passes the chosen URIs parsed from the intent; any other result passes null, which tells
    // the page the choice was cancelled.
    if(resultCode == Activity.RESULT_OK) {
      if(filePathCallback == null) return;
      filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
    } else {
      if(filePathCallback == null) return;
      filePathCallback.onReceiveValue(null);
    }
    // Cleared after answering, so a callback is never answered twice.
    filePathCallback = null;
  }

  /* Authcode 발급 결과를 전달받음. */
  public void onAuthCodeResponse(Map<String, Object> result) {
    HLog.d("hyt", "authcode : "+result.get("authcode"));
    HLog.d("hyt", "scope : "+result.get("scope"));
    // Both values come from the callback URL query, read by HUtils.getParamValFromUrlString.
    onAddOpenplatformAccount(result.get("authcode").toString(), result.get("scope").toString());
  }

  public void onAddOpenplatformAccount(String authCode, String scope) {
    HUtils.ShowLoadingAnimation(getActivity());
    Req_AutoAccountRegister req = new Req_AutoAccountRegister();
    req.setClientInfo("mideto");
    req.setCode(authCode);
    req.setMemberSeq(getAccountActivity().getApp().mBaseUser.getMember_seq());
    // Plus signs in the scope are turned into spaces, e.g. "a+b" becomes "a b", since the callback
    // query may carry spaces encoded that way.
    req.setScope(scope.replace("+", " "));
    try {
      // Adds Accept-Language and os entries to the stored authorization map and writes it back; an
      // exception here is only printed, and the request is sent with whatever map is stored.
      Map<String, String> map = getApps().mBaseUser.getAuthorization();
      map.put("Accept-Language", HUtils.getLanguage(getActivity()));
      map.put("os", "aos");
      getApps().mBaseUser.setAuthorization(map);
    }catch (Exception e){
      e.printStackTrace();
    }

    // The header map read here is the one just updated above.
    Call call = getBaseActivity().getUserService15().onRequestAutoAccountReAuth(getAccountActivity().getApp().mBaseUser.getAuthorization(), req);
    HLog.w("hyt", "onRequestAutoAccountReAuth req : "+call.request().url().toString());
    call.enqueue(new Callback<Res>() {
      @Override
      public void onFailure(Call<Res> call, Throwable t) {
        // If the fragment is detached, only the loading animation is hidden.
        if (getActivity() == null) {
          HUtils.HideLoadingAnimation();
          return;
        }
        // A network failure reports error code -1.
        HUtils.errorPopup(getAccountActivity().mBaseActivity, "", -1);
        HUtils.HideLoadingAnimation();
      }

      @Override
      public void onResponse(Call<Res> call, Response<Res> response) {
        if (getActivity() == null) {
          HUtils.HideLoadingAnimation();
          return;
        }
        if (response.isSuccessful()) {
          HLog.d("hyt", "onRequestAutoAccountReAuth isSuccessful");
          Toast.makeText(getActivity(), getString(R.string.str_tst_account_content60), Toast.LENGTH_SHORT).show();
          // On success a toast is shown and back navigation closes this screen.
          getActivity().onBackPressed();
        } else {
          // The error code parsed from the error body decides which popup HUtils.errorPopup shows.
          int ret = HanErrorUtils.parseError(response.errorBody());
          HUtils.errorPopup(getAccountActivity().mBaseActivity, "", ret);
        }
        HUtils.HideLoadingAnimation();
      }
    });
  }

  @Override
  public void onClick(View v) {

    HLog.d("yck", "in onclick");
    // Only a default case exists, so clicks are logged and nothing else happens.
    switch (v.getId()) {

      default: {
      } break;
    }

  }

}

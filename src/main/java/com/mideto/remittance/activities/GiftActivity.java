/*
 * Hosts a web page for gift payments in a WebView and bridges it to native steps. The page can ask
 * for a contact through JavascriptBridge, which checks READ_CONTACTS and opens the contact picker;
 * the picked name and number go back to the page through its setPhoneNumber function. When the
 * page navigates to the payment or cancel callback URL, shouldOverrideUrlLoading stores that URL
 * in a new Req_gift, records which of the two it was in paymentConfirmed, and opens the PIN
 * screen. After the PIN comes back, confirmRemittancePassword verifies it with the server, and
 * then requestGiftPayment or cancelPayment runs; each one ends by loading the request's callback
 * URL with the result appended as query parameters. loadAccountList runs once at creation to fill
 * selectedAccount.
 */
package com.mideto.remittance.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.BankAccount;
import com.mideto.remittance.network.model.Req_gift;
import com.mideto.remittance.network.model.Req_pay_cancel;
import com.mideto.remittance.network.model.Req_remipassword_confirm;
import com.mideto.remittance.network.model.Res;
import com.mideto.remittance.network.model.Res_gift;
import com.mideto.remittance.network.model.Res_main_account;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class GiftActivity extends BaseActivity {

    private TextView toolbarTitle;

    RelativeLayout backShadow;
    ImageView backImage;
    ImageView menuImage;
    /**
     * Filled asynchronously by loadAccountList. It stays null until that response arrives, or for
     * good if the response carries no account. requestGiftPayment sets the main-account deduction
     * flag only when this is non-null.
     */
    BankAccount selectedAccount;

    private WebView webView;

    /**
     * Request code for the contact picker, matched in onActivityResult.
     */
    public static final int SHOW_CONTACTS = 0x141;

    /**
     * Set to true by the payment callback URL and to false by the cancel callback URL. After a
     * successful PIN check it decides whether the payment or the cancellation is sent.
     */
    Boolean paymentConfirmed = false;
    /**
     * Built from the intercepted callback URL. The payment, the cancellation and the PIN-cancel
     * path all read its fields and callback URL, so it must be set before the PIN screen returns.
     */
    Req_gift request;

    /**
     * Asks the server for the member's main account and keeps it only when the response contains
     * one. The failure callback is empty, so on failure selectedAccount keeps whatever value it
     * had.
     */
    private void loadAccountList() {
        HLog.w("KNE", "onReqAccountList");

        Call<Res_main_account> call = RestClient.getService15(GiftActivity.this, getApp()).mainAccount(getApp().mBaseUser.getMember_seq());
        Server.send(GiftActivity.this, call, new CallbackListener<Res_main_account>() {
            @Override
            public void onFailure(Call<Res_main_account> call, Response<Res_main_account> response) {}

            @Override
            public void onResponse(Call<Res_main_account> call, Response<Res_main_account> response) {
                HLog.w("KNE", "onReqAccountList isSuccessful");
                Res_main_account res_account = response.body();
                if (res_account.getAccount() != null) {
                    selectedAccount = res_account.getAccount();
                }
            }
        });
    }

    /**
     * The contact picker opens only after READ_CONTACTS is granted. TedPermission shows the
     * rationale and denial dialogs built from these strings, including a button that leads to
     * settings. A denial only shows a toast, so the page gets no setPhoneNumber call.
     */
    public void checkPermission() {
        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                Intent i = new Intent(Intent.ACTION_PICK);
                i.setData(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(i, SHOW_CONTACTS);
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                Toast.makeText(GiftActivity.this, getString(R.string.str_tst_permission_content1), Toast.LENGTH_SHORT).show();
            }
        };

        TedPermission.with(this)
                .setPermissionListener(permissionListener)
                .setRationaleTitle(getString(R.string.str_txt_permission_content2))
                .setRationaleMessage(getString(R.string.str_txt_permission_content3))
                .setRationaleConfirmText(getString(R.string.str_txt_permission_content4))
                .setDeniedTitle(getString(R.string.str_txt_permission_content2))
                .setDeniedMessage(getString(R.string.str_txt_permission_content6))
                .setGotoSettingButtonText(getString(R.string.str_txt_permission_content7))
                .setDeniedCloseButtonText(getString(R.string.str_txt_permission_content8))
                .setPermissions(Manifest.permission.READ_CONTACTS)
                .check();
    }

    /**
     * Builds the cancellation from the stored request. The amount goes through Integer.parseInt,
     * so a non-numeric amount throws NumberFormatException before any network call is made.
     */
    void cancelPayment() {
        Req_pay_cancel req_pay_cancel = new Req_pay_cancel();
        req_pay_cancel.setMemberSeq(getApp().mBaseUser.getMember_seq());

        req_pay_cancel.setAppTxnPaySeq(request.getAppTxnPaySeq());
        req_pay_cancel.setPaymentMerchantCode(request.getPaymentMerchantCode());
        req_pay_cancel.setAmount(Integer.parseInt(request.getAmount()));
        req_pay_cancel.setCancelType(request.getCancelType());
        req_pay_cancel.setPaymentMerchantTransactionId(request.getPaymentMerchantTransactionId());
        req_pay_cancel.setPaymentMerchantTransactionId2(request.getPaymentMerchantTransactionId2());

        Call<Res> call = RestClient.getService15(this, getApp()).payCancel(req_pay_cancel);
        Server.sendNoPopup(this, call, new CallbackListener<Res>() {
            @Override
            public void onFailure(Call<Res> call, Response<Res> response) {
                // The result always goes back to the page by loading its callback URL. This
                // failure path appends only the result code, the message and the two transaction
                // ids; the success path also appends the merchant code and appTxnPaySeq.
                String callbackUrl = request.getCallbackUrl();
                if (response.body() != null) {
                    callbackUrl = callbackUrl + "?resultCode=" + response.body().getResultCode() + "&resultMessage=" + HUtils.urlEncode(response.body().getResultMessage()) +
                            "&paymentMerchantTransactionId=" + request.getPaymentMerchantTransactionId() + "&paymentMerchantTransactionId2=" + request.getPaymentMerchantTransactionId2();
                } else {
                    // With no parsed body, the error body is read as JSON for resultCode and
                    // resultMessage. Any exception here, such as a missing body, bad JSON or a
                    // non-string value failing the cast, falls back to code "99999" with the
                    // er_50012 message, so the page still gets a result.
                    Res error = new Res();
                    try {
                        String jsonString = HUtils.jsonInString(HUtils.stringInJson(response.errorBody().string()));
                        JSONObject errorJson = new JSONObject(jsonString);
                        String resCode = (String) errorJson.get("resultCode");
                        String resMessage = (String) errorJson.get("resultMessage");
                        error.setResultCode(resCode);
                        error.setResultMessage(resMessage);
                    } catch (Exception e) {
                        error.setResultCode("99999");
                        error.setResultMessage(getString(R.string.er_50012));
                        e.printStackTrace();
                    }

                    // Example: an error body with resultCode "E1" gives the callback URL plus
                    // "?resultCode=E1&resultMessage=" followed by the message after
                    // HUtils.urlEncode, then both transaction ids.
                    callbackUrl = callbackUrl + "?resultCode=" + error.getResultCode() + "&resultMessage=" + HUtils.urlEncode(error.getResultMessage()) +
                            "&paymentMerchantTransactionId=" + request.getPaymentMerchantTransactionId() + "&paymentMerchantTransactionId2=" + request.getPaymentMerchantTransactionId2();
                }
                HLog.d("KNE", "failUrl = " + callbackUrl);
                webView.loadUrl(callbackUrl);
            }

            @Override
            public void onResponse(Call<Res> call, Response<Res> response) {
                // Logs exactly the URL that the next statement loads into the page.
                HLog.d("WEBVIEW_HAN_CANCEL", request.getCallbackUrl() + "?resultCode=" + response.body().getResultCode() + "&resultMessage=" + HUtils.urlEncode(response.body().getResultMessage()) +
                        "&paymentMerchantTransactionId=" + request.getPaymentMerchantTransactionId() +
                        "&paymentMerchantTransactionId2=" + request.getPaymentMerchantTransactionId2() +
                        "&paymentMerchantCode=" + request.getPaymentMerchantCode() +
                        "&appTxnPaySeq=" + request.getAppTxnPaySeq());
                webView.loadUrl(request.getCallbackUrl() + "?resultCode=" + response.body().getResultCode() + "&resultMessage=" + HUtils.urlEncode(response.body().getResultMessage()) +
                        "&paymentMerchantTransactionId=" + request.getPaymentMerchantTransactionId() +
                        "&paymentMerchantTransactionId2=" + request.getPaymentMerchantTransactionId2() +
                        "&paymentMerchantCode=" + request.getPaymentMerchantCode() +
                        "&appTxnPaySeq=" + request.getAppTxnPaySeq());
            }
        });
    }

    /**
     * Adds the main-account deduction preference only when an account was loaded; that preference
     * defaults to true when it has never been stored. The member sequence always overwrites
     * whatever the callback URL supplied.
     */
    void requestGiftPayment() {
        if (selectedAccount != null) {
            request.setDeductsFromMainAccountIfNeeded(HUtils.getBooleanPreferences(this, "PRE_AUTO_MAIN", true));
        }
        request.setMemberSeq(getApp().mBaseUser.getMember_seq());

        Call<Res_gift> call = RestClient.getService15(this, getApp()).giftPayment(request);
        Server.sendNoPopup(this, call, new CallbackListener<Res_gift>() {
            @Override
            public void onFailure(Call<Res_gift> call, Response<Res_gift> response) {
                // Same error handling as in cancelPayment, except that only the first transaction
                // id is appended.
                String callbackUrl = request.getCallbackUrl();
                if (response.body() != null) {
                    callbackUrl = callbackUrl + "?resultCode=" + response.body().getResultCode() + "&resultMessage=" + HUtils.urlEncode(response.body().getResultMessage()) +
                            "&paymentMerchantTransactionId=" + request.getPaymentMerchantTransactionId();
                } else {
                    Res error = new Res();
                    try {
                        String jsonString = HUtils.jsonInString(HUtils.stringInJson(response.errorBody().string()));
                        JSONObject errorJson = new JSONObject(jsonString);
                        String resCode = (String) errorJson.get("resultCode");
                        String resMessage = (String) errorJson.get("resultMessage");
                        error.setResultCode(resCode);
                        error.setResultMessage(resMessage);
                    } catch (Exception e) {
                        e.printStackTrace();
                        error.setResultCode("99999");
                        error.setResultMessage(getString(R.string.er_50012));
                    }

                    callbackUrl = callbackUrl + "?resultCode=" + error.getResultCode() + "&resultMessage=" + HUtils.urlEncode(error.getResultMessage()) +
                            "&paymentMerchantTransactionId=" + request.getPaymentMerchantTransactionId();
                }
                HLog.d("KNE", "failUrl = " + callbackUrl);
                webView.loadUrl(callbackUrl);
            }

            @Override
            public void onResponse(Call<Res_gift> call, Response<Res_gift> response) {
                Res_gift resp = response.body();
                HLog.d("KNE", "callback = " + resp.makeURL(request.getCallbackUrl(), request.getPaymentMerchantTransactionId()));
                // On success, the page URL comes from Res_gift.makeURL, which combines the
                // callback URL with the transaction id.
                webView.loadUrl(resp.makeURL(request.getCallbackUrl(), request.getPaymentMerchantTransactionId()));
            }
        });
    }

    /**
     * Receives the PIN string and the biometrics session id that EnterPinActivity returned. The
     * gift request is sent or cancelled only when verification succeeds. The failure callback is
     * empty, so a failed check leaves the page where it is. Unlike the payment calls, which use
     * sendNoPopup, this call goes through Server.send.
     */
    void confirmRemittancePassword(String pin, String biometricsSessionId) {
        Req_remipassword_confirm req_remipassword_confirm = new Req_remipassword_confirm();
        req_remipassword_confirm.setRemittancePassword(pin);
        req_remipassword_confirm.setBioSessionId(biometricsSessionId);
        req_remipassword_confirm.setMemberSeq(getApp().mBaseUser.getMember_seq());

        Call<Res> call = RestClient.getService15(this, getApp()).remipasswordConfirm(req_remipassword_confirm);

        Server.send(this, call, new CallbackListener<Res>() {
            @Override
            public void onFailure(Call<Res> call, Response<Res> response) {
            }

            @Override
            public void onResponse(Call<Res> call, Response<Res> response) {
                if (paymentConfirmed) {
                    requestGiftPayment();
                } else {
                    cancelPayment();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // roseingMemberCheck runs on every start, but only when a non-empty session string is
        // stored in preferences.
        if (!HUtils.isEmptyString(HUtils.getStringPreferences(this, "mideto_session"))) {
            roseingMemberCheck();
        }
    }

    @Override
    public void onStop() { super.onStop(); }

    public void init() {
        backShadow = (RelativeLayout) findViewById(R.id.rl_back_shadow);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        menuImage = (ImageView) findViewById(R.id.toolbar_menu_img);
        backImage = (ImageView) findViewById(R.id.toolbar_back_img);
    }

    //pin번호 입력하는 화면으로 호출
    public void launchEnterPinActivity() {
        // The "STAY" extra is passed as true, and the result comes back to onActivityResult under
        // request code 9000.
        Intent i = new Intent(GiftActivity.this, EnterPinActivity.class);
        i.putExtra("STAY", true);
        startActivityForResult(i, 9000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than OK is handled here and returns early, so the switch below only
        // sees successful results. For the PIN request, the page is told the step was cancelled by
        // loading its callback URL with cancel_yn=Y. A cancelled contact pick does nothing.
        if (resultCode != Activity.RESULT_OK) {
            switch (requestCode) {
                case 9000:
                    HLog.d("KNE", "cancel = " + request.getCallbackUrl() + "?cancel_yn=Y");
                    webView.loadUrl(request.getCallbackUrl() + "?cancel_yn=Y");
                    break;
            }
            return;
        }

        switch (requestCode) {
            case SHOW_CONTACTS:

                // Queries the picked phone row for display name and number. Null data or a null
                // cursor returns without calling the page.
                Cursor cursor = null;

                if(data != null) {
                    Uri uri = data.getData();
                    cursor = getContentResolver().query(uri, new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
                }

                if(cursor==null) return;

                // Reads the first row; column 0 is the name and column 1 is the number, following
                // the order of the projection.
                cursor.moveToFirst();
                String name=cursor.getString(0);
                HLog.d("CONTACT", "name : "+name);
                String number=cursor.getString(1);
                HLog.d("CONTACT", "number : "+number);
                cursor.close();

                // quote the contact values so they cannot break out of the JavaScript string literals
                webView.loadUrl("javascript:setPhoneNumber(" + JSONObject.quote(String.valueOf(number)) + "," + JSONObject.quote(String.valueOf(name)) + ")");
                break;

            case 9000:
                // Hands the PIN screen's extras to server verification, which then continues to
                // the payment or the cancellation.
                confirmRemittancePassword(data.getStringExtra("EncryptedPin"), data.getStringExtra("BioSession"));
                break;
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);

        titleBarSetting(getWindow());

        init();

        toolbarTitle.setIncludeFontPadding(false);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        menuImage.setVisibility(View.GONE);

        // The native toolbar and its divider are hidden so the page fills the screen. Back presses
        // are handed to the page through onBackPressed.
        findViewById(R.id.toolbar).setVisibility(View.GONE);
        findViewById(R.id.toolbar_line).setVisibility(View.GONE);

        getIntent().getStringExtra("title");
        getIntent().getStringExtra("url");
        webView = (WebView) findViewById(R.id.web_view);
        WebSettings ws = webView.getSettings();
        // JavaScript must be on for the page to call the registered bridge and for the injected
        // setPhoneNumber and goBack calls to work.
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setLoadsImagesAutomatically(true);
        ws.setUseWideViewPort(true);
        ws.setSupportZoom(false);
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setAppCacheEnabled(false);
        ws.setDomStorageEnabled(true);
        ws.setAllowFileAccess(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.addJavascriptInterface(new JavascriptBridge(), "mideto");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Checked here as well as in shouldOverrideUrlLoading, so a finish URL that gets
                // as far as a page load still closes the activity.
                if(url.startsWith("http://finish")) {
                    finish();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                HLog.d("WEBVIEW_HAN", url);
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("outlink:")) {
                    String linkUrl = url.replace("outlink:", "");
                    HLog.d("KNE", "linkUrl = " + linkUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                    startActivity(intent);
                    return true;
                } else if(url.startsWith("http://finish")) {
                    finish();
                    return true;
                }  else if(url.startsWith("http://localhost:8090/payment/callback.html")) {
                    HLog.d("GIFT", "url = " + url);
                    // Intercepts the payment callback instead of loading it; the URL is parsed
                    // into a new request and the PIN screen is opened.
                    paymentConfirmed = true;
                    request = new Req_gift();
                    request.setData(url);

                    launchEnterPinActivity();
                    return true;
                } else if(url.startsWith("http://localhost:8090/payment/cancel/callback.html")) {
                    HLog.d("GIFT", "cancel url = " + url);
                    // The cancel callback goes through the same PIN step, but with
                    // paymentConfirmed false, so a verified PIN leads to cancelPayment.
                    paymentConfirmed = false;
                    request = new Req_gift();
                    request.setData(url);

                    launchEnterPinActivity();
                    return true;
                }

                return false;
            }
        });
        // The first page comes from the "url" extra that launched this activity.
        webView.loadUrl(getIntent().getStringExtra("url"));

        // Starts the account lookup while the page loads, so selectedAccount may still be null if
        // the user pays very quickly.
        loadAccountList();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the activity directly; the page's goBack function decides, for example
        // by navigating to a finish URL.
        String url = "javascript:goBack()";
        webView.loadUrl(url);
    }

    private class JavascriptBridge{
        @JavascriptInterface
        public void showContacts() {
            checkPermission();
        }
    }
}

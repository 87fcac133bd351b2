/*
 * Signs a user in with an email or phone number and password, or with a Facebook or Google
 * Firebase token, then stores the returned session on the shared application user and opens the
 * next screen. On create it fills in device details and fetches an ECC public key from the server,
 * which is loaded into an NFilter keypad. Tapping the password row opens that keypad; its
 * encrypted output comes back through onActivityResult into encData and is shown as asterisks. The
 * login button validates input, then onReqLogin_email sends a Basic Authorization header built
 * from the email, encData and the key's sequence number. The SNS buttons launch
 * ActivitySetFirebaseToken under request code 10000, and on return the stored Firebase token
 * drives loginWithFirebase.
 */
package com.mideto.remittance.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.base.BaseUser;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.HanErrorUtils;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Req_signin_email;
import com.mideto.remittance.network.model.Req_signin_firebase;
import com.mideto.remittance.network.model.Res_certi_getstatus;
import com.mideto.remittance.network.model.Res_login_ecc_key;
import com.mideto.remittance.network.model.Res_signin_email;
import com.mideto.remittance.network.model.Res_signin_firebase;
import com.mideto.remittance.utils.Adbrix;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.view.ColorTextView;
import com.melvivio.nfilter.NFilter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as click listener for every view wired in onCreate; snsType, eccKey and encData are state
 * shared between clicks, network callbacks and onActivityResult.
 */
public class ActivityLogIn extends BaseActivity implements View.OnClickListener {
    private EditText emailField;
    private RelativeLayout passwordLayout;
    private TextView passwordText;
    private int snsType = 0; // 0 : 이메일, 1 : 페이스북, 2 : 구글//action result에서 용도
    private TextView loginButton, signUpButton;
    private Button googleButton;
    private Button facebookButton;
    private TextView forgotPasswordText;
    private TextView versionText;
    private TextView emailAlertText;
    private ColorTextView passwordAlertText;
    private TextView checkRateText;
    /**
     * Created lazily by snsClean and then reused, so only the first call builds a Google client.
     */
    GoogleApiClient googleApiClient = null;
    TextView contactText;

    /**
     * Keypad instance assigned in onCreate, configured with the server key in nfilterSet, and
     * closed in onDestroy.
     */
    private NFilter nFilter = null;
    /**
     * Null until requestEccKey succeeds; clicks on the password row are ignored while it is null,
     * and its seq is part of the email login header.
     */
    private Res_login_ecc_key eccKey = null;
    /**
     * Encrypted password returned by the keypad; reset to empty each time the keypad opens.
     */
    String encData = "";
    /**
     * Plain-text length reported by the keypad, used only to draw that many asterisks.
     */
    int plndatalength;

    /**
     * Adds language and os headers to the user's current authorization map, then asks the server
     * for a key; success stores it and configures the keypad, and every outcome hides the loading
     * animation.
     */
    private void requestEccKey() {
        try {
            // Any exception while merging headers is ignored, so the key request still goes out
            // with whatever map getAuthorization returns.
            Map<String, String> head = getApp().mBaseUser.getAuthorization();
            head.put("Accept-Language",HUtils.getLanguage(this));
            head.put("os", "aos");
            getApp().mBaseUser.setAuthorization(head);
        } catch (Exception e) {

        }
        final Call response = getUserService().onLoginEccKeyGet(getApp().mBaseUser.getAuthorization());
        HLog.w("hyt", "req : " + response.request().url().toString());
        response.enqueue(new Callback<Res_login_ecc_key>() {
            @Override
            public void onFailure(Call<Res_login_ecc_key> call, Throwable t) {
                HUtils.errorPopup(mBaseActivity, "", -1);
                HLog.w("MIDETO", "Res_signin_email onFailure call : " + call.toString() + "  t : " + t.toString());
                HUtils.HideLoadingAnimation();
            }

            @Override
            public void onResponse(Call<Res_login_ecc_key> call, Response<Res_login_ecc_key> response) {
                // eccKey must be assigned before nfilterSet, which reads eccKey.getKey().
                if (response.isSuccessful()) {
                    HLog.w("hyt", "onReqECCKey isSuccessful");
                    eccKey = response.body();
                    HLog.i("hyt", "mRes_login_ecc_key.getSeq() : " + eccKey.getSeq());
                    nfilterSet();
                } else {
                    // The parsed server error code goes to the popup; transport failures above
                    // pass -1 instead.
                    int errorReason = HanErrorUtils.parseError(response.errorBody());
                    HUtils.errorPopup(mBaseActivity, "", errorReason);
                    HLog.i("yck", "ErrorCode : " + errorReason);
                }
                HUtils.HideLoadingAnimation();
            }
        });
    }

    /**
     * Logs in with a token from Facebook or Google via Firebase, then routes to the main screen or
     * to certification depending on email status.
     */
    private void loginWithFirebase(String token) {
        HUtils.ShowLoadingAnimation(this);
        // snsClean blanks the stored Firebase token, but the token argument was read before this
        // call, so it is still sent; the blank value stops onActivityResult from reusing it.
        snsClean();
        Req_signin_firebase request = new Req_signin_firebase();
        // snsType 1 gives "facebook"; 2, and also 0, give "google".
        request.setSns((snsType == 1) ? "facebook" : "google");
        request.setFirebase_token(token);
        request.setLatitude("0.0");
        request.setLongitude("0.0");
        request.setmBaseUserDevice(getApp().mBaseUserDevice);

        try {
            Map<String, String> head = getApp().mBaseUser.getAuthorization();
            head.put("Accept-Language",HUtils.getLanguage(this));
            head.put("os", "aos");
            getApp().mBaseUser.setAuthorization(head);
        } catch (Exception e) {

        }

        Call response = getUserService().onSignInFirebase(getApp().mBaseUser.getAuthorization(), request);
        HLog.w("hyt", "req : " + response.request().url().toString());
        response.enqueue(new Callback<Res_signin_firebase>() {
            @Override
            public void onFailure(Call<Res_signin_firebase> call, Throwable t) {
                HUtils.errorPopup(mBaseActivity, "", -1);
                HLog.w("MIDETO", "onReqLogin_firebase onFailure call : " + call.toString() + "  t : " + t.toString());
                HUtils.HideLoadingAnimation();
            }

            @Override
            public void onResponse(Call<Res_signin_firebase> call, Response<Res_signin_firebase> response) {
                if (response.isSuccessful()) {
                    HLog.w("hyt", "onReqLogin_firebase isSuccessful");
                    Res_signin_firebase mRes_signin_firebase = response.body();

                    // Replaces the whole authorization map with a session-only map, so the
                    // language and os headers merged above are dropped.
                    Map<String, String> hashMap = new HashMap<>();
                    hashMap.put("x-hps-session", mRes_signin_firebase.getSession());
                    getApp().mBaseUser.setAuthorization(hashMap);

                    getApp().mBaseUser.setMember_seq("" + mRes_signin_firebase.getMember_seq());
                    getApp().mBaseUser.setEmail_status(mRes_signin_firebase.getEmail_status());
                    getApp().mBaseUser.setId_photo_status(mRes_signin_firebase.getId_photo_status());
                    getApp().mBaseUser.setSession(mRes_signin_firebase.getSession());
                    getApp().mBaseUser.setSignon_at(mRes_signin_firebase.getSignon_at());
                    getApp().mBaseUser.setSession_expire_at(mRes_signin_firebase.getSession_expire_at());
                    getApp().mBaseUser.setEmail(mRes_signin_firebase.getEmail());
                    getApp().mBaseUser.setMember_type(mRes_signin_firebase.getMember_type());
                    getApp().mBaseUser.setPhone_status(mRes_signin_firebase.getPhone_status());
                    // Persists member seq and session so they outlive this activity.
                    SaveMemSeqSession(ActivityLogIn.this, "" + mRes_signin_firebase.getMember_seq(), mRes_signin_firebase.getSession());
                    HLog.i("hyt", "mRes_signin_firebase.getEmail() : " + mRes_signin_firebase.getEmail());

                    Intent intent;
                    // Only the status EMAIL_ACTIVATION_COMPLETE reaches MainActivity; any other
                    // status goes to ActivityCertification.
                    if (getApp().mBaseUser.getEmail_status().equals("EMAIL_ACTIVATION_COMPLETE")) {
                        intent = new Intent(ActivityLogIn.this, MainActivity.class);

                    } else {
                        intent = new Intent(ActivityLogIn.this, ActivityCertification.class);
                    }
                    // The new task and clear-top flags plus finish() remove the login screen from
                    // the back stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    int errorReason = HanErrorUtils.parseError(response.errorBody());

                    HUtils.errorPopup(mBaseActivity, "", errorReason);
                }
                HUtils.HideLoadingAnimation();
            }
        });
    }

    /**
     * Fetches the user's ID certification status by member seq and copies each non-null field onto
     * the shared user; failures are ignored.
     */
    private void requestCertiStatus() {
        final Call<Res_certi_getstatus> call = RestClient.getService15(this, getApp())
                .onGetCertiStatus(getApp().mBaseUser.getMember_seq());

        CallbackListener<Res_certi_getstatus> callbackListener = new CallbackListener<Res_certi_getstatus>() {
            @Override
            public void onFailure(Call<Res_certi_getstatus> call, Response<Res_certi_getstatus> response) {

            }

            @Override
            public void onResponse(Call<Res_certi_getstatus> call, Response<Res_certi_getstatus> response) {
                logEvent2("yck", "onReqGetStatus isSuccessful");
                // Runs after the login screen has finished, so results land only on the shared
                // user object.
                Res_certi_getstatus mRes_certi_getstatus = response.body();
                if(mRes_certi_getstatus.getIdType()!=null)
                    getApp().mBaseUser.setUserIdType(mRes_certi_getstatus.getIdType());
                if(mRes_certi_getstatus.getIsBeforePassportIssue()!=null)
                    getApp().mBaseUser.setBeforePassportIssue(Boolean.parseBoolean(mRes_certi_getstatus.getIsBeforePassportIssue()));
                if(mRes_certi_getstatus.getIsHavePassport()!=null)
                    getApp().mBaseUser.setHavePassport(Boolean.parseBoolean(mRes_certi_getstatus.getIsHavePassport()));
            }
        };
        Server.send(this, call, callbackListener);
    }

    /**
     * Shows the alerts for missing or invalid fields and calls onReqLogin_email only when both the
     * email or phone number and the password pass.
     */
    private void validateLoginInput() {
        String email;

        // Both fields empty: both alerts are shown and the method returns. Email alone empty: only
        // its alert is shown and the password is not checked.
        if (HUtils.isEmptyString(emailField.getText().toString()) && HUtils.isEmptyString(passwordText.getText().toString())) {

            emailField.setSelected(true);
            emailAlertText.setVisibility(View.VISIBLE);
            passwordText.setSelected(true);
            passwordAlertText.setVisibility(View.VISIBLE);
            return;
        } else if (HUtils.isEmptyString(emailField.getText().toString())) {
            emailField.setSelected(true);
            emailAlertText.setVisibility(View.VISIBLE);
        } else {
            email = HUtils.blankDelString(emailField.getText().toString());
            // Input that passes KnumberValidate is handled as a phone number and skips the email
            // format check.
            if (HUtils.KnumberValidate(email)) {
                // A 10- or 11-character number starting with "10" gets a leading zero, e.g.
                // "1012345678" becomes "01012345678".
                if ((email.length() == 10 || email.length() == 11) && email.substring(0, 2).equals("10")) {
                    email = "0" + email;
                }
            } else {
                if (!HUtils.emailValidate(email)) {
                    emailField.setSelected(true);
                    emailAlertText.setVisibility(View.VISIBLE);
                    return;
                } else {
                    emailField.setSelected(false);
                    emailAlertText.setVisibility(View.INVISIBLE);
                }
            }
            if (HUtils.isEmptyString(passwordText.getText().toString())) {
                passwordText.setSelected(true);
                passwordAlertText.setVisibility(View.VISIBLE);
            } else {

                // passwordText holds one asterisk per keypad character, so this rejects fewer than
                // 8 entered characters, e.g. 7 asterisks.
                if (passwordText.getText().toString().length() < 8) {
                    passwordText.setSelected(true);
                    passwordAlertText.setVisibility(View.VISIBLE);
                    return;
                } else {
                    passwordText.setSelected(false);
                    passwordAlertText.setVisibility(View.INVISIBLE);
                    // Sends the normalised value, so a phone number goes out with its added
                    // leading zero.
                    onReqLogin_email(email);
                    return;
                }
            }
        }
    }



    /**
     * Requests camera, storage and network-state permissions, then acts on mode once they are
     * granted: 0 runs email validation, and any other value opens the Firebase token screen for
     * result code 10000.
     */
    @SuppressWarnings("unchecked")
    public void checkPermission(final int mode)
    {
        PermissionListener permissionListener = new PermissionListener()
        {
            public void onPermissionGranted()
            {
                if (mode == 0) {
                    emailField.clearFocus();
                    validateLoginInput();
                } else if (mode == 1) {
                    Intent intent = new Intent(ActivityLogIn.this, ActivitySetFirebaseToken.class);
                    // Mode 1 sends the extra snsType 0; any other non-zero mode sends 1.
                    intent.putExtra("snsType", 0);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The result is handled in onActivityResult under request code 10000.
                    startActivityForResult(intent, 10000);
                }  else {
                    Intent intent = new Intent(ActivityLogIn.this, ActivitySetFirebaseToken.class);
                    intent.putExtra("snsType", 1);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, 10000);
                }
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions)
            {
                // On denial only a toast is shown; no login is attempted.
                Toast.makeText(getApplicationContext(), getString(R.string.str_tst_permission_content1),
                        Toast.LENGTH_SHORT).show();
            }

        };

        //카메라 권한과 저장소 권한을 설정한다.
        TedPermission.with(this)
                .setPermissionListener(permissionListener)
                .setRationaleTitle(getString(R.string.str_txt_permission_content2))
                .setRationaleMessage(getString(R.string.str_txt_permission_content3))
                .setRationaleConfirmText(getString(R.string.str_txt_permission_content4))
                .setDeniedTitle(getString(R.string.str_txt_permission_content2))
                .setDeniedMessage(getString(R.string.str_txt_permission_content6))
                .setGotoSettingButtonText(getString(R.string.str_txt_permission_content7))
                .setDeniedCloseButtonText(getString(R.string.str_txt_permission_content8))
                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_NETWORK_STATE)
                .check();
    }

    public void emailSaveCheck() {
        // The "mideto" preference holds the last email that logged in successfully. An empty or
        // missing value leaves the field untouched.
        if (HUtils.getStringPreferences(getApplicationContext(), "mideto") != null && HUtils.getStringPreferences(getApplicationContext(), "mideto").length() > 0) {
            emailField.setText(HUtils.getStringPreferences(getApplicationContext(), "mideto"));
        }
    }

    /**
     * Builds an identifier from the app's first signing certificate: SHA-1 of its encoding, Base64
     * without wrapping or padding, prefixed with "android:apk-key-hash:". Returns null if any
     * caught exception occurs.
     */
    public String getFacetID() {
        String ret = null;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);

            byte[] bCert = info.signatures[0].toByteArray();
            InputStream cert = new ByteArrayInputStream(bCert);
            CertificateFactory factory = CertificateFactory.getInstance("X509");
            X509Certificate x509Certificate = null;
            x509Certificate = (X509Certificate) factory.generateCertificate(cert);
            // getEncoded returns the full DER certificate, so the hash covers the whole
            // certificate, not only the key.
            byte[] publicKeyBytes = x509Certificate.getEncoded();
            byte[] sha1Hash = MessageDigest.getInstance("SHA1").digest(publicKeyBytes);
            ret = ("android:apk-key-hash:" + Base64.encodeToString(sha1Hash, Base64.NO_WRAP | Base64.NO_PADDING));

            HLog.d("KICA", "FacetID: " + ret);


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return ret;

    }

    /**
     * 현재 어플리케이션 버전 불러오기
     */
    public String getVersion() {
        // Stays null if the package lookup fails, and onCreate then appends the text "null" to the
        // version label.
        String version = null;
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return version;
    }

    /**
     * Called from requestEccKey on success, so eccKey is set; it creates the keypad if absent and
     * loads the server public key into it.
     */
    public void nfilterSet() {
        if (nFilter == null) {
            nFilter = new NFilter(this);
        }
        if (nFilter != null) {
            nFilter.setPublicKey(eccKey.getKey());
            nFilter.setNoPadding(true);
            nFilter.setPlainDataEnable(true);
        } else {
            Toast toast = Toast.makeText(getApplicationContext(),
                    "nFilter 에서 알수없는 오류가 발생하였습니다, 잠시후에 시도해주세요.",
                    Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Opens the keypad for a fresh entry: the shown password and encData are cleared first so an
     * earlier entry can't mix with the new one.
     */
    public void nfilterStart(View view) {
        passwordText.setText("");
        encData = "";
        try {
            nFilter.setDesc((getResources().getString(R.string.str_security_keyboard_content1)));
            nFilter.setDescSize(64);
            // Up to 30 characters can be entered on the keypad.
            nFilter.setMaxLength(30);
            nFilter.setPlainDataEnable(true); // plain 데이터 필요할때 true, 아니면 false
            nFilter.setNoPadding(true);
            // The keypad result comes back under request code 12345, the code onActivityResult
            // reads encdata from. Exceptions are printed and the keypad simply stays closed.
            nFilter.onNFilter(view, 6868156910171058480L, 12345);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles two independent cases: a Firebase token return and the keypad result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HLog.i("hyt", "resultCode : " + resultCode + " requestCode : " + requestCode);
        // Checked regardless of resultCode: any return from request 10000 with a non-empty stored
        // Firebase token starts the Firebase login.
        if (requestCode == 10000 && getApp().mBaseUser.getFirebaseToken() != null && getApp().mBaseUser.getFirebaseToken().length() > 0) {
            loginWithFirebase(getApp().mBaseUser.getFirebaseToken());
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 12345) {
                // Keeps only the ciphertext; the plain password never reaches this activity, only
                // its length.
                encData = data.getStringExtra("encdata");
                plndatalength = data.getIntExtra("plaintxtlength", 0);
                HLog.i("hyt", "encdata_char length : " + (encData == null ? 0 : encData.length()));
                HLog.i("hyt", "plndatalength_char : " + plndatalength);
                StringBuilder stringBuilder = new StringBuilder("");
                // Example: plaintxtlength 9 shows "*********"; a missing extra gives length 0 and
                // an empty field.
                for (int i = 0; i < plndatalength; i++) {
                    stringBuilder.append("*");
                }
                String encdata_char = stringBuilder.toString();
                passwordText.setText(encdata_char);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches clicks; the login, Facebook and Google buttons set snsType to 0, 1 or 2 and pass
     * it as the permission mode.
     */
    @Override
    public void onClick(View v) {
        int i1 = v.getId();
        // Contact is handled on its own; it matches none of the later views, so the chain then
        // ends in the final return.
        if (i1 == R.id.contact) {
            Intent intent1 = new Intent(this, ActivityContactUs.class);
            intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent1);
        }
        if (v.equals(loginButton) || (v.equals(facebookButton)) || (v.equals(googleButton))) {
            if (v.equals(loginButton)) {
                snsType = 0;
            } else if (v.equals(facebookButton)) {
                snsType = 1;
            } else if (v.equals(googleButton)) {
                snsType = 2;
            }
            // The same value selects the branch in checkPermission's granted callback.
            checkPermission(snsType);
        } else if (v.equals(forgotPasswordText)) {
            Intent intent3 = new Intent(ActivityLogIn.this, PwActivity.class);
            intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent3);
        } else if (v.equals(signUpButton)) {

            Intent intent2 = new Intent(ActivityLogIn.this, SignUpActivity.class);
            intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent2);
            // Sign-up and rate check close the login screen; forgot password leaves it on the
            // stack.
            finish();
        } else if (v.equals(checkRateText)) {
            Intent intent5 = new Intent(ActivityLogIn.this, ActivityEstimateRenew.class);
            intent5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent5);
            finish();
        } else {
            return;
        }
    }

    /**
     * Builds the screen, starts the key request, fills in device info, and wires listeners.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        HUtils.setBadge(mActivity, 0);
        HLog.e("yck_Language","디바이스언어 in ActivityLogin : "+ getResources().getConfiguration().locale.getLanguage());
        nFilter = new NFilter(this);
        // The key request is asynchronous; until it returns, the password row listener below does
        // nothing.
        requestEccKey();
        contactText = (TextView) findViewById(R.id.contact);
        contactText.setOnClickListener(this);
        versionText = (TextView) findViewById(R.id.tv_login_currenty_vesion);
        // getVersion may return null, and string concatenation then shows "null".
        versionText.setText(getString(R.string.str_tv_login_content8)+" "+getVersion());
        emailField = (EditText) findViewById(R.id.login_email_et);
        passwordLayout = (RelativeLayout) findViewById(R.id.rl_login_password_et);
        passwordText = (TextView) findViewById(R.id.tv_password);
        emailAlertText = (TextView) findViewById(R.id.edt_email_under_alert_text);
        passwordAlertText = (ColorTextView) findViewById(R.id.edt_pass_under_alert_text);
        passwordAlertText.setText(R.string.alert_password);
        loginButton = (TextView) findViewById(R.id.btn_login);
        facebookButton = (Button) findViewById(R.id.btn_facebook_login);
        googleButton = (Button) findViewById(R.id.btn_google_plus_login);
        signUpButton = (TextView) findViewById(R.id.btn_signup);
        forgotPasswordText = (TextView) findViewById(R.id.tv_forgot);
        loginButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        googleButton.setOnClickListener(this);
        forgotPasswordText.setOnClickListener(this);
        signUpButton.setOnClickListener(this);
        checkRateText = (TextView) findViewById(R.id.tv_check_rate);
        checkRateText.setOnClickListener(this);

        // Without a token, the activity shows a toast and finishes.
        setPreUserDevice();
        // setPreUserDevice has just tried to fill the FCM token. finish() does not return from
        // onCreate, so the remaining setup still runs.
        if (getApp().mBaseUserDevice.getFcm_token() != null && getApp().mBaseUserDevice.getFcm_token().length() > 0) {
            HLog.i("hyt", " FCMTOKEN : " + getApp().mBaseUserDevice.getFcm_token());
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.str_tst_login_content7), Toast.LENGTH_SHORT).show();
            finish();
        }
        setLine();
        emailSaveCheck();
        // When the "main" extra is true, other activities are kept; otherwise finishAllActivity is
        // called with this class.
        if (getIntent() != null && getIntent().getBooleanExtra("main", false)) {

        } else {
            finishAllActivity(ActivityLogIn.class);
        }

        // Clears any SNS session left from an earlier visit before a new login starts.
        snsClean();

        setFilter();
        passwordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // eccKey null means the key has not arrived, so the tap is ignored.
                if (eccKey == null) {
                } else {
                    emailField.clearFocus();
                    nfilterStart(v);
                }
            }
        });

        // The result is only logged inside getFacetID and is not kept.
        getFacetID();
    }

    /**
     * Releases the keypad that onCreate assigned.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        nFilter.nFilterClose(8);
        nFilter.nFilterClear();
    }

    /**
     * Sends an email login whose credentials are only in a Basic Authorization header. On success
     * it stores the session and opens MainActivity; on any failure it clears the password and
     * fetches a new key.
     */
    public void onReqLogin_email(String email) {
        HUtils.ShowLoadingAnimation(this);
        Req_signin_email mReq_signin_email = new Req_signin_email();
        mReq_signin_email.setEmail(email.trim());
        mReq_signin_email.setLatitude("0.0");
        mReq_signin_email.setLongitude("0.0");
        mReq_signin_email.setmBaseUserDevice(getApp().mBaseUserDevice);

        // A fresh header map is used here, not the user's stored map, so it carries only
        // Authorization and os.
        Map<String, String> head = new HashMap<>();
        Map<String, String> hashMap = new HashMap<>();

        String target = new StringBuilder().append(email.trim()).append(":").append(encData).append(":").append(eccKey.getSeq()).toString();
        String auth = "Basic " + new String(Base64.encode(target.getBytes(), Base64.NO_WRAP));
        head.put("Authorization", auth);
        head.put("os", "aos");

        final Call response = getUserService().onSignInEmail(head, mReq_signin_email);
        HLog.w("hyt", "req : " + response.request().url().toString());
        // The shared user is replaced before the response arrives, so the previous session is
        // dropped whatever the outcome.
        getApp().mBaseUser = new BaseUser();
        response.enqueue(new Callback<Res_signin_email>() {
            @Override
            public void onFailure(Call<Res_signin_email> call, Throwable t) {
                HUtils.errorPopup(mBaseActivity, "", -1);
                HLog.w("MIDETO", "Res_signin_email onFailure call : " + call.toString() + "  t : " + t.toString());
                passwordText.setText("");
                requestEccKey();
                HUtils.HideLoadingAnimation();
            }

            @Override
            public void onResponse(Call<Res_signin_email> call, Response<Res_signin_email> response) {

                if (response.isSuccessful()) {
                    HLog.w("hyt", "onReqLogin_email isSuccessful");
                    Res_signin_email mRes_signin_email = response.body();

                    String sessionString = mRes_signin_email.getSession();
                    String memSeq = String.valueOf(mRes_signin_email.getMember_seq());
                    // The session is persisted as received; only the in-memory copy below is
                    // trimmed.
                    SaveMemSeqSession(ActivityLogIn.this, memSeq, sessionString);

                    mRes_signin_email.setSession(sessionString.trim());
                    // hashMap is captured from the enclosing method and becomes the authorization
                    // map, holding session and language but no os header.
                    hashMap.put("x-hps-session", mRes_signin_email.getSession());
                    hashMap.put("Accept-Language", HUtils.getLanguage(ActivityLogIn.this));
                    HLog.i("hyt", "이메일 로그인 x-hps-session set");
                    getApp().mBaseUser.setMember_seq(String.valueOf(mRes_signin_email.getMember_seq()));
                    getApp().mBaseUser.setAuthorization(hashMap);
                    getApp().mBaseUser.setEmail_status(mRes_signin_email.getEmail_status());
                    getApp().mBaseUser.setId_photo_status(mRes_signin_email.getId_photo_status());
                    getApp().mBaseUser.setSession(mRes_signin_email.getSession());
                    getApp().mBaseUser.setSignon_at(mRes_signin_email.getSignon_at());
                    getApp().mBaseUser.setSession_expire_at(mRes_signin_email.getSession_expire_at());
                    // Stores the field text as typed, not the normalised value that was sent, so a
                    // phone number is kept without its added zero.
                    getApp().mBaseUser.setEmail(emailField.getText().toString());

                    getApp().mBaseUser.setPhone_status(mRes_signin_email.getPhone_status());
                    getApp().mBaseUser.setMember_type(mRes_signin_email.getMember_type());
                    getApp().mBaseUser.setEmail_status(mRes_signin_email.getEmail_status());
                    getApp().mBaseUser.setHasFavorite(mRes_signin_email.getFavorite());
                    logEvent2("yck_로그인", "mRes_signin_email.getFavorite() : " + mRes_signin_email.getFavorite());
                    Adbrix.event(getApp(), "LOGIN_EVENT", null);

                    // Fired just before finish(); its callback only updates the shared user.
                    requestCertiStatus();

                    //마지막 접속자 ID 저장
                    HUtils.setStringPreferences(getApplicationContext(), "mideto", emailField.getText().toString());
                    // Email logins go to MainActivity without checking email status, unlike the
                    // Firebase path.
                    Intent intent;
                    intent = new Intent(ActivityLogIn.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();

                } else {
                    // The encrypted password is tied to the current key, so the field is cleared
                    // and a new key is requested for the next attempt.
                    passwordText.setText("");
                    int errorReason = HanErrorUtils.parseError(response.errorBody());
                    HUtils.errorPopup(mBaseActivity, "", errorReason);
                    HLog.i("yck", "ErrorCode : " + errorReason);
                    requestEccKey();
                }
                HUtils.HideLoadingAnimation();
            }
        });
    }

    /**
     * Refreshes language, UUID, FCM token and device fields each time the screen starts.
     */
    @Override
    public void onStart() {
        super.onStart();
        setPreUserDevice();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void setFilter() {
        emailField.setFilters(HUtils.filter_login(100));
    }


    /**
     * Any edit to the email field hides its alert; the password alert is left as it is.
     */
    public void setLine() {
        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                HLog.i("hyt", "edit text text change");
                emailAlertText.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Chooses and applies the app language, then fills the shared device record with UUID, FCM
     * token, OS and model details.
     */
    @SuppressLint("MissingPermission")
    public void setPreUserDevice() {
        if (HUtils.getStringPreferences(mActivity, "language") != null
                && HUtils.getStringPreferences(mActivity, "language").length() > 0) {
            HLog.i("hyt", "Preferences language : " + HUtils.getStringPreferences(mActivity, "language"));
        } else {
            String deviceLanguage = getResources().getConfiguration().locale.getLanguage();
            // A device language outside this set is stored as "en"; for example "fr" gives "en". A
            // saved preference always wins over the device language.
            if ((deviceLanguage.equals("en")) || (deviceLanguage.equals("in")) || (deviceLanguage.equals("tl"))
                    || (deviceLanguage.equals("km")) || (deviceLanguage.equals("ne")) || (deviceLanguage.equals("ko"))) {
                HUtils.setStringPreferences(mActivity, "language", deviceLanguage);
            } else {
                HUtils.setStringPreferences(mActivity, "language", "en");
            }
        }
        HUtils.setLanguage(mActivity, HUtils.getStringPreferences(mActivity, "language"));

        String device_manufacturer, device_name, osVersion;
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        String UUID;
        // A random UUID is generated once and persisted, so later calls reuse the same value.
        if (HUtils.isEmptyString(HUtils.getStringPreferences(this, "UUID"))) {
            UUID = java.util.UUID.randomUUID().toString();
            HUtils.setStringPreferences(this, "UUID", UUID);
        } else {
            UUID = HUtils.getStringPreferences(this, "UUID");
        }
        HLog.d("UUID", "Login = " + UUID);
        getApp().mBaseUserDevice.setUuid(UUID);
        try{
            // The FCM token is only overwritten when non-empty, so an earlier token survives a
            // null result; exceptions are printed and ignored.
            String refreshToken = FirebaseInstanceId.getInstance().getToken();
            if (refreshToken != null && refreshToken.length() > 0) {
                getApp().mBaseUserDevice.setFcm_token(refreshToken);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // Despite the variable name, this holds the OS release string, which becomes os_version.
        device_manufacturer = Build.VERSION.RELEASE; // get OS version
        device_name = Build.MODEL; // get device model
        osVersion = "ANDROID";
        getApp().mBaseUserDevice.setOs_name(osVersion);
        getApp().mBaseUserDevice.setOs_version(device_manufacturer);
        getApp().mBaseUserDevice.setApp_id("com.mideto.remittance");
        getApp().mBaseUserDevice.setApp_version("202");
        getApp().mBaseUserDevice.setModel_name(device_name);
    }

    /**
     * Signs out of Firebase, Facebook and Google and blanks the stored Firebase token, so each SNS
     * login starts without an old session.
     */
    public void snsClean() {
        FirebaseAuth.getInstance().signOut();
        LoginManager.getInstance().logOut();
        if (googleApiClient == null) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(getString(R.string.web_client_id))
                    .requestEmail()
                    .build();
            // enableAutoManage ties the Google client to this activity's lifecycle, and connect()
            // starts the connection the sign-out callback waits for.
            googleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, null).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
            googleApiClient.connect();
        }
        // A new callback is registered on every call; each one signs out of Google once the client
        // reports it is connected.
        googleApiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                if (googleApiClient.isConnected()) {
                    Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(
                            new ResultCallback<Status>() {
                                @Override
                                public void onResult(@NonNull Status status) {
                                    HLog.i("hyt", (status.isSuccess()) ? "google logout" : "google logout fail");
                                }
                            }
                    );
                }
            }

            @Override
            public void onConnectionSuspended(int i) {
                HLog.i("hyt", "구글 로그아웃 실패");
            }
        });
        // Only a non-null token is reset to "", which onActivityResult's length check then treats
        // as absent.
        if (getApp().mBaseUser.getFirebaseToken() != null) {
            getApp().mBaseUser.setFirebaseToken("");
        }
    }
}

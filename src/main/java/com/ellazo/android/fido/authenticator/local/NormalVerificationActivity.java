/*
 * Runs one user verification for a FIDO register or authenticate request, using biometric, PIN or
 * pattern as chosen by the static authDivision that callers set before launching. Biometric checks
 * go through Authenticate_Wrapper, which reports back to NormalAuthCallback. PIN and pattern input
 * is hashed with the facet ID and ANDROID_ID. That hash is kept as the name of an AndroidKeyStore
 * key: registering creates the alias, and verifying compares against it. Success ends in
 * setUVToken, which returns the response TLV and UV token; each failure sets a flag and ends in
 * finishWithResult, or shows a dialog whose OK button does the same through DialogCloseListener.
 */
package com.ellazo.android.fido.authenticator.local;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.widget.Toast;

import com.ellazo.android.fido.asm.ASMActivity;
import com.ellazo.android.fido.asm.AuthenticateResponseBuilder;
import com.ellazo.android.fido.asm.LogUtil;
import com.ellazo.android.fido.asm.RegisterResponseBuilder;
import com.ellazo.android.fido.asm.TlvParser;
import com.ellazo.android.fido.asm.UvTokenGenerator;
import com.ellazo.android.fido.asm.util.AppIdUtil;
import com.ellazo.android.fido.authenticator.local.wrapper.Authenticate_Callback;
import com.ellazo.android.fido.authenticator.local.wrapper.Authenticate_Wrapper;
import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.auth.crypto.CryptoHelper;
import com.ellazo.smartweb.keypad_secure.main.KeyDataException;
import com.ellazo.smartweb.keypad_secure.main.KeyDataManager;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

/**
 * NormalVerificationActivity 클래스는 생체/PIN/패턴 방식으로 사용자 확인을 수행하고
 * 각각 오류시 그에 해당하는 결과 플래그 값을 리턴한다.
 */
public class NormalVerificationActivity extends Activity {

    //==============================================================================================
    /** Get/Set MISC */
    //==============================================================================================

    public static final String KICA_FIDO_HASH_ALIAS_PIN = "kica_fido_hash_pin_";
    /**
     * Alias prefixes: the text after the prefix is the Base64 hash of the registered PIN or
     * pattern, so prefix plus suffix is the whole stored value.
     */
    public static final String KICA_FIDO_HASH_ALIAS_PAT = "kica_fido_hash_pat_";

    /**
     * Compared against authDivision to pick the verification path in onCreate and the alias prefix
     * in the hash helpers.
     */
    private static String bioDivision = "BIO";
    private static String pinDivision = "PIN";
    private static String patDivision = "PAT";

    /**
     * These are static, so they are shared by every instance in the process and must be set
     * through the setters before the activity is created; nothing here resets them after use.
     */
    private static String authDivision;
    private static String plainText;
    /**
     * 0 takes the input from plainText and 1 decrypts it from the secure-keypad intent; any other
     * value leaves the input null, which is reported as a decrypt failure.
     */
    private static int keypadSafeMode = 0;
    private static Intent intentKica;

    public static void setAuthDivision(String authDiv) {
        authDivision = authDiv;
    }

    public static void setPlainText(String plain) {
        plainText = plain;
    }

    public static void setKeypadSafeMode(int mode) {
        keypadSafeMode = mode;
    }

    public static void setIntentKICA(Intent intent) {
        intentKica = intent;
    }

    public static String getAuthDivision() {
        return authDivision;
    }

    public static String getPlainText() {
        return plainText;
    }

    public static int getKeypadSafeMode() {
        return keypadSafeMode;
    }

    public static Intent getIntentKICA() {
        return intentKica;
    }

    //==============================================================================================
    /** Member Fields MISC */
    //==============================================================================================

    // 등록-인증구분
    int opType = 0;

    // request 로부터 가져오는 값들
    private byte[] cmdTlv = null;

    // result flags
    boolean userCancel = false;
    /**
     * Each flag maps to one key in the result bundle, and every failure path sets at most one
     * before finishing. The caller has to tell outcomes apart by these flags, because every
     * setResult here uses RESULT_OK.
     */
    boolean internalError = false;
    private boolean keyStoreError = false; // Android KeyStore Error
    boolean notMatchFinger = false; // 생체정보 불일치(일반)
    private boolean fingerLocked = false;
    boolean notRegiFinger = false; // 생체정보 등록안됨
    boolean changeFinger = false; // 생체정보 변경됨
    boolean notMatchPinPw = false; // PIN 패스워드 불일치
    boolean decryptFailPin = false; // 이용자PIN 입력부 복호화 실패
    /**
     * Pattern registration failures set this flag too; callPattern has no separate flag for them.
     */
    boolean pinUnknownError = false; // 이용자PIN/패턴 등록 중 오류
    private boolean patternLocked = false;
    boolean decryptFailPattern = false; // 이용자패턴 입력부 복호화 실패

    private boolean finished = false;

    private String pendingError = null;

    /**
     * Read from the launching intent; only the biometric path passes it on.
     */
    private String alias = null;

    // 키패드 결과 중 PASSWORD_RESULT 값을 선택하는 구분값
    private int passwordOpType = 1;

    // 키패드 결과 중 NUM_RESULT 값을 선택하는 구분값
    private int numOpType = 2;

    //==============================================================================================
    /** Wrapper MISC */
    //==============================================================================================

    private Authenticate_Wrapper authWrapper = null;

    // 콜백
    private Authenticate_Callback authCallback = new NormalAuthCallback(this);

    //==============================================================================================
    /** PIN/Pattern MISC */
    //==============================================================================================

    /**
     * @param   value     (String) 해싱대상 문자열
     * @return  String    (String) 입력값, Facet ID, android_id를 결합한 SHA-256 해시의 Base64 문자열.
     * @throws  AuthException
     */
    private String computeFacetHash(String value) throws AuthException {
        // Binds the hash to this app and device: the same input gives a different hash if the
        // facet ID or ANDROID_ID differs, so a hash registered under other values will not match.
        Context context = getApplicationContext();
        String value_android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // The three strings are concatenated without separators before hashing.
        byte[] decoded_plain = (value + CryptoHelper.getFacetID(this) + value_android_id).getBytes();

        byte[] hash = CryptoHelper.hashWithSHA256(decoded_plain);
        // SHA-256 gives 32 bytes; Base64 without padding or wrapping turns them into 43
        // characters, which become the alias suffix.
        return Base64.encodeToString(hash, Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /**
     * 이전 해시 키를 삭제하고 해시값을 alias 에 담은 키를 Keystore 에 생성한다.
     * @return boolean (boolean) Keystore 에 해시 키 생성 성공 여부
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean createHashKey(String value) {

        String strAlias = null;

        if(pinDivision.equals(getAuthDivision())) {
            strAlias = KICA_FIDO_HASH_ALIAS_PIN + value;
        } else if(patDivision.equals(getAuthDivision())) {
            strAlias = KICA_FIDO_HASH_ALIAS_PAT + value;
        }

        // Existing aliases with the same prefix are removed first, so getStoredHashSuffix finds
        // only the new hash; a failed delete is swallowed inside deleteHashKeys and generation
        // still runs.
        deleteHashKeys();

        try {
            javax.crypto.KeyGenerator keyGenerator = javax.crypto.KeyGenerator
                    .getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");

            // The key material itself is never read in this class; verification looks only at the
            // alias.
            keyGenerator.init(
                    new KeyGenParameterSpec.Builder(strAlias,
                            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                            .build());

            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return false;
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Any exception from the keystore or provider yields false, which callers report as
        // pinUnknownError.
        return true;
    }

    /**
     * 이전에 등록한 모든 사용자 PIN에 대한 해시의 키를 삭제한다.
     */
    private static void deleteHashKeys() {

        // 사용자 PIN
        String KICA_FIDO_HASH_ALIAS;
        // Matching uses contains, so any alias holding the prefix anywhere in it is deleted.
        if(pinDivision.equals(getAuthDivision())) {
            KICA_FIDO_HASH_ALIAS = KICA_FIDO_HASH_ALIAS_PIN;
        } else if(patDivision.equals(getAuthDivision())) {
            KICA_FIDO_HASH_ALIAS = KICA_FIDO_HASH_ALIAS_PAT;
        } else {
            KICA_FIDO_HASH_ALIAS = null;
        }

        try {
            java.security.KeyStore ks = java.security.KeyStore.getInstance("AndroidKeyStore");
            // load(null) opens AndroidKeyStore, which has no file or password.
            ks.load(null);

            java.util.Enumeration<String> aliases = ks.aliases();
            while (aliases.hasMoreElements()) {
                String strAlias = aliases.nextElement();

                if (strAlias.contains(KICA_FIDO_HASH_ALIAS)) {
                    try {
                        ks.deleteEntry(strAlias);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The outer catch below catches this, so one failed delete stops the loop
                        // and the method returns normally.
                        throw new AuthException("Android KeyStore에서 delete hash pin failed");
                    }
                }
            }

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param   data    (String) 해싱대상 문자열
     * @return  boolean (boolean) 저장된 해시와 입력값의 해시가 같으면 true 아니면 false
     * @throws  AuthException
     */
    private boolean verifyHash(String data) throws AuthException {

        // Hashes the input exactly as registration did, then compares it as a string with the
        // stored suffix; when nothing is stored (null), the result is a mismatch, not an
        // exception.
        String hashedData = computeFacetHash(data);
        String storedData = getStoredHashSuffix();

        return storedData != null && storedData.equals(hashedData);
    }

    /**
     * Hash 본인인증을 위해 Keystore 에 저장된 사용자PIN의 alias 에서 해시값 부분을 조회한다.
     * @return  String  (String) alias 에서 접두어를 뺀 해시값
     */
    private static String getStoredHashSuffix() {

        String KICA_FIDO_HASH_ALIAS = null;
        String strAlias = null;

        // 사용자 PIN
        if(pinDivision.equals(getAuthDivision())) {
            KICA_FIDO_HASH_ALIAS = KICA_FIDO_HASH_ALIAS_PIN;
        } else if(patDivision.equals(getAuthDivision())) {
            KICA_FIDO_HASH_ALIAS = KICA_FIDO_HASH_ALIAS_PAT;
        }

        try {
            java.security.KeyStore ks = java.security.KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);
            java.util.Enumeration<String> aliases = ks.aliases();
            while (aliases.hasMoreElements()) {
                strAlias = aliases.nextElement();

                if (strAlias.contains(KICA_FIDO_HASH_ALIAS)) {
                    // Example: a 19-character prefix kica_fido_hash_pin_ followed by a
                    // 43-character hash gives back those 43 characters; only the first matching
                    // alias counts.
                    strAlias = strAlias.substring(KICA_FIDO_HASH_ALIAS.length(), strAlias.length());
                    return strAlias;
                }
            }

        } catch(Exception e) {
            e.printStackTrace();
        }
        // Also reached when the keystore cannot be opened, so a keystore failure looks the same as
        // having nothing registered.
        return null;
    }

    /**
     * 사용자PIN을 가져와 등록 시 해시 키를 생성하고 인증 시 저장된 해시와 비교한다.
     */
    public void callPIN() {

        String decrypted = null;

        // Mode 1 reads NUM_RESULT, since numOpType (2) differs from passwordOpType (1) in
        // decryptResult; an empty decrypt result becomes null so that the check below rejects it.
        switch(getKeypadSafeMode()) {
            // 키패드 미사용
            case 0:
                decrypted = getPlainText();
                break;
            // 보안키패드 사용
            case 1:
                byte[] result = decryptResult(getIntentKICA(), numOpType);
                decrypted = result.length > 0 ? new String(result) : null;
                break;
        }

        // Null means no plain input, a failed or empty keypad decrypt, or an unknown keypad mode;
        // all are reported as decryptFailPin.
        if(decrypted == null) {
            decryptFailPin = true;
            finishWithResult();
            return;
        }

        // 등록
        if(opType == 0) {
            // Registration turns the hash into a new keystore alias; success goes through
            // onResultRegister(true), which leads to setUVToken.
            try {
                String hash = computeFacetHash(decrypted);

                if(!createHashKey(hash)) {
                    pinUnknownError = true;
                    finishWithResult();
                    return;
                }
                authCallback.onResultRegister(true, null);
            } catch(AuthException e) {
                pinUnknownError = true;
                finishWithResult();
                e.printStackTrace();
            }

        // 인증
        } else if(opType == 1) {
            // Authentication calls onResultVerify(true, null); with no error message it skips the
            // finger-change check and calls setUVToken. opType values other than 0 and 1 take
            // neither branch.
            try {
                if(verifyHash(decrypted)) {
                    authCallback.onResultVerify(true, null);

                } else {
                    notMatchPinPw = true;
                    finishWithResult();
                }
            } catch(AuthException e) {
                // An exception while hashing is reported as a mismatch rather than as an internal
                // error.
                notMatchPinPw = true;
                finishWithResult();
            }
        }
    }

    /**
     * 사용자패턴을 가져와 등록 시 해시 키를 생성하고 인증 시 저장된 해시와 비교한다.
     */
    public void callPattern() {

        // Follows the same flow as callPIN, but a missing input sets decryptFailPattern, while
        // registration errors and mismatches reuse pinUnknownError and notMatchPinPw.
        String decrypted = null;

        switch(getKeypadSafeMode()) {
            // 키패드 미사용
            case 0:
                decrypted = getPlainText();
                break;
            // 보안키패드 사용
            case 1:
                byte[] result = decryptResult(getIntentKICA(), numOpType);
                decrypted = result.length > 0 ? new String(result) : null;
                break;
        }

        if(decrypted == null) {
            decryptFailPattern = true;
            finishWithResult();
            return;
        }

        // 등록
        if(opType == 0) {
            try {
                String hash = computeFacetHash(decrypted);

                if(!createHashKey(hash)) {
                    pinUnknownError = true;
                    finishWithResult();
                    return;
                }
                authCallback.onResultRegister(true, null);
            } catch(AuthException e) {
                pinUnknownError = true;
                finishWithResult();
                e.printStackTrace();
            }

        // 인증
        } else if(opType == 1) {
            try {
                if(verifyHash(decrypted)) {
                    authCallback.onResultVerify(true, null);

                } else {
                    notMatchPinPw = true;
                    finishWithResult();
                }
            } catch(AuthException e) {
                notMatchPinPw = true;
                finishWithResult();
            }
        }
    }

    /**
     * 키패드 및 보안키패드를 통해 인증한 사용자 입력값 결과를 복호화 하는 메서드
     * @param intent
     * @param type
     * @return byte[]
     */
    private byte[] decryptResult(Intent intent, int type) {
        // Needs the intent passed to setIntentKICA, whose extras hold the encrypted keypad output
        // under the selected key.
        Bundle bundle = intent.getExtras();
        byte[] encrypted;

        // type 1 selects PASSWORD_RESULT; any other value, such as numOpType 2, selects
        // NUM_RESULT.
        if(type == passwordOpType) {
            encrypted = bundle.getByteArray("PASSWORD_RESULT");
        } else {
            encrypted = bundle.getByteArray("NUM_RESULT");
        }

        byte[] decrypted;
        try {
            decrypted = KeyDataManager.getInstance(this).getDecryptedData(encrypted);
        } catch(KeyDataException e) {
            e.printStackTrace();
            decrypted = new byte[0];
        }

        if (decrypted == null)
            decrypted = new byte[0];

        return decrypted;
    }

    /**
     * 에러상황 Dialog생성 메서드
     * @param context
     * @param title
     * @param display
     */
    public void ShowDialog(Activity context, String title, String display) {
        ShowDialog(context, title, display, (short)0);
    }

    public void ShowDialog(Activity context, String title, String display, short eventID) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(display);
        // The activity stays open until OK is pressed; DialogCloseListener then returns the flags
        // as they are and finishes it.
        alertDialogBuilder.setPositiveButton("OK", new DialogCloseListener(this));
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    //==============================================================================================
    /** OVERRIDE MISC */
    //==============================================================================================
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // A missing opType defaults to 1 (authentication); 0 means registration.
        int intOpType = getIntent().getIntExtra("opType", 1);

        Intent intent = getIntent();
        Bundle req = intent.getBundleExtra("reqBundle");
        alias = getIntent().getStringExtra("alias");

        // The command TLV is kept for setUVToken, which passes it to the register or authenticate
        // response builder.
        cmdTlv = req.getByteArray("cmdTLV");

        opType = intOpType;

        LogUtil.log(NormalVerificationActivity.class.getName(), ">>>일반 FIDO Style");

        setContentView(AppIdUtil.getLayoutId(this, "kica_auth_activity_verify_normal"));

        // The override below skips the lock on API 26; an IllegalStateException from it is
        // ignored.
        try {
            // 앱에서 Activity들의 화면을 Protrait 모드로 고정시킴
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch(IllegalStateException e) {
        }

        // A parse failure is ignored, and the flow continues with the same cmdTlv.
        try {
            TlvParser.parse(cmdTlv);

        } catch(AuthException e) {
        }

        /* *********************************** Bio ***********************************************/
        if(bioDivision.equals(getAuthDivision())) {

            authWrapper = new Authenticate_Wrapper(
                    this
                    , authCallback
                    , alias
                    , opType);

            authWrapper.setFullScreenMode(ASMActivity.isFullScreenVerify);
            authWrapper.setUserVerificationType(101);
            // 201 starts biometric verification, whose result arrives in NormalAuthCallback; 202
            // sets notRegiFinger and ends at once; 203 and every other status show the
            // unsupported-device dialog.
            int status = authWrapper.checkAuthState();

            switch(status) {
                case 201:
                    authWrapper.reqVerify();
                    break;
                case 202:
                    notRegiFinger = true;
                    finishWithResult();
                    break;
                case 203:
                    ShowDialog(this, "Error", "인증장치를 사용 할 수 없는 단말기입니다.");
                    break;

                default:
                    ShowDialog(this, "Error", "인증장치를 사용 할 수 없는 단말기입니다.");
                    break;
            }

        /* *********************************** PIN ***********************************************/
        } else if(pinDivision.equals(getAuthDivision())) {

            // The PIN and pattern paths run synchronously, so they may finish the activity from
            // within onCreate.
            callPIN();

        /* ********************************** Pattern ********************************************/
        } else if(patDivision.equals(getAuthDivision())) {

            // A null or unknown authDivision matches no branch, and nothing then finishes the
            // activity.
            callPattern();

        }
    }

    /** API 26(Android 8.0)에서는 화면 방향을 설정하지 않는다. */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On SDK 26 the request is dropped, so the portrait lock in onCreate has no effect there.
        if (Build.VERSION.SDK_INT != 26) {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    /** Proc Finished 종료 메서드 */
    final void finishWithResult() {
        // result flag 값을 설정한다.
        Intent resultIntent = new Intent();
        // The result code is always RESULT_OK, so the caller reads the outcome from these flags;
        // notMatchPW, notMatchPatternPW and patternUnknownError are written as false on every
        // path.
        Bundle resultBundle = new Bundle();

        resultBundle.putBoolean("notMatchPW", false);
        resultBundle.putBoolean("notRegiFinger", notRegiFinger);
        resultBundle.putBoolean("notMatchFinger", notMatchFinger);
        resultBundle.putBoolean("usercancel", userCancel);
        resultBundle.putBoolean("internalerror", internalError);

        // 이용자PIN 번호 일치에 대한 플래그
        resultBundle.putBoolean("notMatchPinPW", notMatchPinPw);

        // 이용자PIN 복호화 실패 플래그(보안키패드 사용시)
        resultBundle.putBoolean("decryptFailPin", decryptFailPin);

        // 이용자PIN 등록 오류
        resultBundle.putBoolean("pinUnknownError", pinUnknownError);

        // 이용자패턴 번호 일치에 대한 플래그
        resultBundle.putBoolean("notMatchPatternPW", false);

        // 이용자패턴 입력 복호화 실패 플래그(보안키패드 사용시)
        resultBundle.putBoolean("decryptFailPattern", decryptFailPattern);

        // 이용자패턴 알 수 없는 오류 플래그
        resultBundle.putBoolean("patternUnknownError", false);

        // Android KeyStore Error
        resultBundle.putBoolean("KeyStoreError", keyStoreError);

        // Change Finger
        resultBundle.putBoolean("ChangeFinger", changeFinger);

        // No uvtoken or response TLV is included, which is how this result differs from the one
        // setUVToken sends.
        resultIntent.putExtra("bundle_uvresult", resultBundle);
        setResult(Activity.RESULT_OK, resultIntent);

        // activity를 종료 한다.
        finish();
        // activity의 등장/퇴장 애니메이션을 없앤다.
        overridePendingTransition(0, 0);
    }

    /** UV 토큰과 응답 TLV 를 결과로 전달하는 메서드 */
    public void setUVToken() {

        byte[] uvToken = null;
        byte[] data = null;

        try {
            // opType 0 builds a register response and any other value an authenticate response,
            // both from the cmdTlv saved in onCreate.
            if(opType == 0) {
                RegisterResponseBuilder registerBuilder = new RegisterResponseBuilder();
                data = registerBuilder.build(this, cmdTlv);
            } else {
                AuthenticateResponseBuilder authenticateBuilder = new AuthenticateResponseBuilder();
                data = authenticateBuilder.build(this, cmdTlv, false);
            }
        } catch (Exception e) {
            e.printStackTrace();

            // KeyStore 컨트롤 시 Error 처리
            if("ErrorKeyStore".equalsIgnoreCase(e.getMessage())) {
                keyStoreError = true;
                finishWithResult();
                return;

            } else {
                ShowDialog(this, "Error", "알 수 없은 오류 입니다.");
                return;
            }
        }

        uvToken = UvTokenGenerator.generate(this);

        Intent resultIntent = new Intent();
        Bundle resultBundle = new Bundle();
        // This bundle is built fresh, so failure flags such as notMatchFinger are not part of it.
        resultBundle.putBoolean("usercancel", false);

        // A null UV token still ends with RESULT_OK, but with internalerror true, no token or TLV,
        // and a toast.
        if(uvToken == null) {
            resultBundle.putBoolean("internalerror", true);
            Toast.makeText(this, "인증장치 내부 에러가 발생하였습니다.", Toast.LENGTH_SHORT).show();
        } else {
            resultBundle.putBoolean("internalerror", false);

            // 사용자 확인 성공
            resultBundle.putBoolean("userverification", true);

            resultBundle.putString("RegAuthName", null);
            resultBundle.putByteArray("uvtoken", uvToken);
            resultBundle.putByteArray("bundle_respTLV", data);
        }
        resultIntent.putExtra("bundle_uvresult", resultBundle);
        setResult(Activity.RESULT_OK, resultIntent);

        // activity를 종료 한다.
        finish();
        // activity의 등장/퇴장 애니메이션을 없앤다.
        overridePendingTransition(0, 0);
    }
}

/*
 * Carries an integer code and a message back to callers, and gathers the code and message
 * constants the package uses. Instances are fixed pairs built by the constructor, with private
 * fields and getters only. The constructor does not check that a code fits its message, so callers
 * pick the pair; for example, RPCommonUtil builds LOCAL_VERIFY_NOT_REGIST with LOCAL_NOT_REGIST.
 * The int constants fall into named groups such as local checks, fingerprint state, PIN and
 * pattern failures and FIDO server answers, and the Korean strings are message texts.
 */
package com.ellazo.android.fido.rp.api;

/**
 User callback interface and result
 */
public class KICAResult {
    /**
     * These initializers are always replaced by the single constructor, so a caller sees 0 or null
     * only if it passed them in.
     */
    private int errorCode = 0;
    private String description = null;

    /**
     * Takes code and description as given; a null description or a code outside the constants is
     * accepted.
     */
    public KICAResult(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_USER_CANCEL = 999;

    /**
     * Codes are plain ints spread over unrelated groups, so compare against these constants rather
     * than ranges: ERROR_FORBIDDEN_FIDO at 9000 is listed beside the 1000s client errors, and
     * ERROR_NOT_SUPPORT_FUNCTION at 3002 stands alone.
     */
    public static final int ERROR_INVALID_PARAMETER = 1001;
    public static final int ERROR_SET_CHANNEL_BINDING = 1002;
    public static final int ERROR_SET_KCERTIFICATE = 1003;
    public static final int ERROR_INVALID_CERT_PATH = 1004;
    public static final int ERROR_JSON_PARSER = 1005;
    public static final int ERROR_NOT_MATCH_FIDO_CLIENT = 1006;
    public static final int ERROR_CANNOT_USE_FIDO = 1007;
    public static final int ERROR_FORBIDDEN_FIDO = 9000;

    public static final int ERROR_NOT_SUPPORT_FUNCTION = 3002;

    public static final int ERROR_UNTRUSTED_FACET_ID = 2001;
    public static final int ERROR_NO_SUITABLE_AUTHENTICATOR = 2002;
    public static final int ERROR_UNSUPPORTED_VERSION = 2003;

    /**
     * The fingerprint state codes 3010 to 3013 and the local verify codes 3005 to 3007 share the
     * 3000s with ERROR_NOT_REGISTER_SIGNCERT (3001) and ERROR_NOT_SUPPORT_FUNCTION (3002), yet no
     * two int constants in the class repeat a value.
     */
    public static final int FINGER_STATE_NOT_SUPPORT_DEVICE = 3010;
    public static final int FINGER_STATE_NOT_REGI_STATE = 3011;
    public static final int FINGER_STATE_CHANGED = 3012;
    public static final int FINGER_STATE_NORMAL = 3013;

    /**
     * isAvailableAuth in RPCommonUtil returns one of these three, with LOCAL_VERIFY_UNABLE_DEVICE
     * also covering any unrecognized check result.
     */
    public static final int LOCAL_VERIFY_UNABLE_DEVICE = 3005;
    public static final int LOCAL_VERIFY_NOT_REGIST = 3006;
    public static final int LOCAL_VERIFY_REGISTED = 3007;

    public static final int ERROR_NETWORK_STATE = 4001;

    public static final int ERROR_NOT_REGISTER_SIGNCERT = 3001;
    public static final int ERROR_OCCURRED_KEYSTORE = 9001;

    /**
     * Password failure codes split by hundreds: the 5000s for fingerprint and certificate, the
     * 5100s for PIN and the 5200s for pattern, with 5199 and 5299 as the unknown codes.
     */
    public static final int PW_NOT_MATCH_BIO_FINGER = 5000;
    public static final int PW_NOT_MATCH_CERT = 5001;
    public static final int PW_NOT_MATCH_REG_BIO_FINGER = 5002;

    public static final int PW_NOT_MATCH_PIN_PW = 5100;
    public static final int PW_DECRYPT_FAIL_PIN = 5101;
    public static final int PW_NOT_MATCH_PATTERN_PW = 5200;
    public static final int PW_DECRYPT_FAIL_PATTERN = 5201;
    public static final int PW_PIN_UNKNOWN_ERROR = 5199;
    public static final int PW_PATTERN_UNKNOWN_ERROR = 5299;

    public static final int ERROR_UNKNOWN = 9999;

    //////////////////////fido server error code////////////////////////
    public final static int FIDOSERVER_ACCEPTED = 1202;
    /**
     * Server codes lie between 1202 and 1500, apart from every client code, so one int can hold
     * either kind without a clash.
     */
    public final static int FIDOSERVER_BAD_REQUEST = 1400;
    public final static int FIDOSERVER_Unauthorized = 1401;
    public final static int FIDOSERVER_Forbidden = 1403;
    public final static int FIDOSERVER_Not_Found = 1404;
    public final static int FIDOSERVER_Request_Timeout = 1408;
    public final static int FIDOSERVER_Channel_Binding_Refused = 1490;
    public final static int FIDOSERVER_Request_Invalid = 1491;
    public final static int FIDOSERVER_Unacceptable_Authenticator = 1492;
    public final static int FIDOSERVER_Revoked_Authenticator = 1493;
    public final static int FIDOSERVER_Unacceptable_Key = 1494;
    public final static int FIDOSERVER_Unacceptable_Algorithm = 1495;
    public final static int FIDOSERVER_Unacceptable_Attestation = 1496;
    public final static int FIDOSERVER_Unacceptable_Client_Capabilities = 1497;
    public final static int FIDOSERVER_Unacceptable_Content = 1498;
    public final static int FIDOSERVER_Unknown_AAID = 1480;
    public final static int FIDOSERVER_Unknown_KeyID = 1481;
    public final static int FIDOSERVER_Internal_Server_Error = 1500;

    public final static String USER_CANCEL = "사용자 취소";

    ////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////  Constant Variable for FIDO Callback Message  //////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////
    public final static String SUCCESS = "성공";
    /**
     * Korean message texts; they are plain data, and nothing here looks one up from a code.
     */
    public final static String INVALID_PARAMETER = "전달 인자값이 올바르지 않습니다.";
    public final static String CHANNEL_BINDING = "TLS 인증서가 올바르지 않습니다.";
    public final static String CANNOT_USE_FIDO = "FIDO를 사용 할 수 없는 단말기 입니다.";
    public final static String FORBIDDEN_FIDO = "일시적인 오류로 FIDO를 사용 할 수 없습니다. 확인 후 다시 이용해 주세요.";
    public final static String SET_KCERTIFICATE = "KCertificate 생성 중 오류가 발생하였습니다.";
    public final static String INVALID_CERT_PATH = "인증서의 위치가 올바르지 않습니다.";
    public final static String JSON_PARSER = "JSON 메세지 분석 중 오류가 발생하였습니다.";
    public final static String NOT_MATCH_FIDO_CLIENT = "FIDO가 설치되어 있지 않습니다.";
    public final static String NOT_MATCH_REG_FINGER = "FIDO에 등록된 지문이 아닙니다.";
    public final static String UNTRUSTED_FACET_ID = "인증되지 않은 RP Client 입니다.";
    public final static String NO_SUITABLE_AUTHENTICATOR = "적합한 인증장치가 설치되어 있지 않습니다.";
    public final static String UNSUPPORTED_VERSION = "지원하지 않는 FIDO 프로토콜 버전입니다.";
    public final static String NOT_SUPPORT_FUNCTION = "지원하지 않는 기능입니다. FIDOType을 확인해 주세요.";
    public final static String FINGER_NOT_SUPPORT_DEVICE = "지원하지 않는 단말기 입니다.";
    public final static String FINGER_NOT_REGI_STATE = "지문 상태값에 대한 저장이 필요 합니다.";
    public final static String FINGER_CHANGED = "지문 상태값이 변경 및 추가를 감지하였습니다.";
    public final static String FINGER_NORMAL = "지문 상태값이 변경 안 되었습니다.";
    public final static String LOCAL_UNABLE_DEVICE = "사용 불가능한 단말기 입니다.";
    public final static String LOCAL_NOT_REGIST = "단말기에 지문이 등록되어 있지 않습니다. 등록 후 이용해 주세요.";
    public final static String LOCAL_REGISTED = "단말기에 지문이 있습니다.";
    public final static String NOT_REGISTER_SIGNCERT = "인증장치에 등록된 인증서가 없습니다.";
    public final static String OCCURRED_KEYSTORE_ERROR = "단말 내부에 오류 발생으로 인하여, 재등록 후 이용 해 주세요.";
    public final static String NOT_MATCH_FINGER = "지문 인증에 실패 하였습니다.";
    public final static String NOT_MATCH_PW_CERT = "공동인증서 비밀번호를 틀렸습니다.";
    public final static String UNKNOWN = "알수 없는 오류 입니다.";

    public final static String NOT_MATCH_PIN_PW = "핀번호 인증에 실패했습니다.";
    public final static String NOT_MATCH_PATTERN_PW = "패턴 인증에 실패했습니다.";
    public final static String DECRYPT_FAIL_PIN = "핀번호 복호화에 실패했습니다.";
    public final static String DECRYPT_FAIL_PATTERN = "패턴 복호화에 실패했습니다.";
    /**
     * PIN_UNKNOWN_ERROR and PATTERN_UNKNOWN_ERROR hold the same text with a trailing space, unlike
     * UNKNOWN, so an equality check on the description cannot tell these two apart.
     */
    public final static String PIN_UNKNOWN_ERROR = "알수 없는 오류입니다. ";
    public final static String PATTERN_UNKNOWN_ERROR = "알수 없는 오류입니다. ";
}

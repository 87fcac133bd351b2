package com.ellazo.android.fido.authenticator.local.wrapper;

/**
 * Result of a user verification requested through Authenticate_Wrapper.reqVerify. A failure
 * carries a reason such as "AuthResult_UserCancel" or "AuthResult_Locking_Wait".
 */
public interface Authenticate_Callback {

    /* 등록(opType 0) 시 사용자 확인 결과 */
    void onResultRegister(boolean registerResult, String errorMsg);

    /* 인증(opType 1) 시 사용자 확인 결과 */
    void onResultVerify(boolean verifyResult, String errorMsg);
}

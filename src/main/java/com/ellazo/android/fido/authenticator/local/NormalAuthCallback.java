/*
 * Turns a verification outcome into the activity's next step. The outcome comes either from the
 * biometric wrapper or from the success calls on the PIN and pattern paths. On success it builds
 * the response through setUVToken; on failure it sets exactly one result flag on the activity and
 * ends it through finishWithResult.
 */
package com.ellazo.android.fido.authenticator.local;

import com.ellazo.android.fido.asm.LogUtil;
import com.ellazo.android.fido.authenticator.local.wrapper.Authenticate_Callback;

/**
 * 사용자 등록 및 인증 결과를 처리하는 콜백
 */

final class NormalAuthCallback implements Authenticate_Callback {

    private NormalVerificationActivity activity;

    NormalAuthCallback(NormalVerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResultRegister(boolean registerResult, String errorMsg) {
        // A failed registration is reported to the caller as a user cancel, not as an internal
        // error.
        if(registerResult == true) {
            LogUtil.log(NormalAuthCallback.class.getName(), "일반FIDO 요청");
            activity.setUVToken();
        } else {
            activity.userCancel = true;
            activity.finishWithResult();
        }
    }

    @Override
    public final void onResultVerify(boolean verifyResult, String errorMsg) {
        if (verifyResult == true) {
            LogUtil.log(NormalAuthCallback.class.getName(), "일반FIDO 요청");

            // During authentication (opType 1), a successful check that reports a changed
            // fingerprint ends with changeFinger and no UV token.
            if ((errorMsg == "AuthResult_Finger_Change") && (activity.opType == 1)) {
                activity.changeFinger = true;
                activity.finishWithResult();
                return;
            }

            activity.setUVToken();

        } else { // 실패시

            if (!verifyResult && errorMsg.equalsIgnoreCase("AuthResult_UserCancel")) {
                activity.userCancel = true;
                activity.finishWithResult();
                return;

            } else if (!verifyResult && errorMsg.equalsIgnoreCase("AuthResult_Locking_Wait")) {
                activity.notMatchFinger = true;
                activity.finishWithResult();
                return;
            }

            // Any failure message other than the two above becomes internalError.
            activity.internalError = true;
            activity.finishWithResult();
        }
    }
}

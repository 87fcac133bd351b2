/*
 * Converts the result of the registration check into an intent, and handles only type 193. A
 * non-zero error code gives the check-failed intent with the library's code and description. A
 * zero code succeeds only if the authentication object reports the user id as registered, and
 * otherwise fails with the code and message of CODE_10023.
 */
package com.ellazo.android.cas.bio.service;

import android.content.Intent;

import com.ellazo.android.cas.bio.ACTION;
import com.ellazo.android.fido.rp.api.KICACallback;
import com.ellazo.android.fido.rp.api.KICAResult;

/**
 * @brief 기 등록된 사용자 체크 콜백 함수를 재정의한다.
 */
final class BioCheckRegCallback implements KICACallback {

    private BioCheckRegExecutor executor;

    BioCheckRegCallback(BioCheckRegExecutor e) {

        super();

        executor = e;
    }

    @Override
    public final void onFIDOResult(int type, boolean cas_flag, KICAResult result) {

        /* 등록 여부 체크 결과 */
        if(type == 193) {

            Intent intent;

            int error_code = result.getErrorCode();

            if(error_code != 0) {

                intent = ACTION.ACTION_BIO_CHECK_REG_FAILED.getIntent();
                intent.putExtra("ERROR_CODE", error_code);
                intent.putExtra("ERROR_MSG", result.getDescription());

            } else {

                // authentication is assigned in the executor's run() before checkRegUserID is
                // called on it, so it is set by the time this result arrives.
                if(executor.authentication.isRegistedUserID()) {

                    intent = ACTION.ACTION_BIO_CHECK_REG_SUCCEED.getIntent();

                } else {
                    intent = ACTION.ACTION_BIO_CHECK_REG_FAILED.getIntent();
                    intent.putExtra("ERROR_CODE", ERROR.CODE_10023.code());
                    intent.putExtra("ERROR_MSG", ERROR.CODE_10023.message());
                }
            }

            BaseExecutor.sendIntent(executor.callback, intent);
        }
    }
}

package com.ellazo.android.cas.bio.service;

import android.content.Intent;

import com.ellazo.android.cas.bio.ACTION;
import com.ellazo.android.fido.rp.api.KICACallback;
import com.ellazo.android.fido.rp.api.KICAResult;

/**
 * @brief 지문 등록 콜백 함수를 재정의한다.
 */
final class RegistrationCallback implements KICACallback {

    private BioRegistrationExecutor executor;

    RegistrationCallback(BioRegistrationExecutor e) {

        super();

        executor = e;
    }

    /**
     * Handles only result type 177. A nonzero code forwards the library's code and description in
     * the ERROR_CODE and ERROR_MSG extras.
     */
    @Override
    public final void onFIDOResult(int type, boolean cas_flag, KICAResult result) {

        /* 등록 결과 */
        if(type == 177) {

            Intent intent;

            int error_code = result.getErrorCode();

            if(error_code != 0) {

                intent = ACTION.ACTION_BIO_REG_FAILED.getIntent();
                intent.putExtra("ERROR_CODE", error_code);
                intent.putExtra("ERROR_MSG", result.getDescription());

            } else {

                intent = ACTION.ACTION_BIO_REG_SUCCEED.getIntent();
            }

            BaseExecutor.sendIntent(executor.callback, intent);
        }
    }
}

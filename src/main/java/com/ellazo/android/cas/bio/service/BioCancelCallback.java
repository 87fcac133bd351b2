/*
 * Turns the deregistration result into an intent for the caller. Only result type 179 is handled,
 * and any other type sends nothing. A non-zero error code gives the cancel-failed intent with
 * ERROR_CODE and ERROR_MSG extras. A zero code removes the stored device id and gives the
 * cancel-succeeded intent.
 */
package com.ellazo.android.cas.bio.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ellazo.android.cas.bio.ACTION;
import com.ellazo.android.fido.rp.api.KICACallback;
import com.ellazo.android.fido.rp.api.KICAResult;

/**
 * @brief 기 등록된 사용자 해지 콜백 함수 재정의
 */
final class BioCancelCallback implements KICACallback {

    private BioCancelExecutor executor;

    BioCancelCallback(BioCancelExecutor e) {

        super();

        executor = e;
    }

    @Override
    public final void onFIDOResult(int type, boolean cas_flag, KICAResult result) {

        /* 해지 결과 */
        if(type == 179) {

            Intent intent;

            int error_code = result.getErrorCode();

            if(error_code != 0) {

                intent = ACTION.ACTION_BIO_CANCEL_FAILED.getIntent();
                intent.putExtra("ERROR_CODE", error_code);
                intent.putExtra("ERROR_MSG", result.getDescription());

            } else {

                String package_name = executor.context.getPackageName();
                // This is the same preferences file, named by the trimmed package name, that
                // registration writes. commit() finishes before the success intent is sent.
                SharedPreferences preferences = executor.context.getSharedPreferences(package_name.trim(), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.remove("deviceID");
                editor.commit();

                intent = ACTION.ACTION_BIO_CANCEL_SUCCEED.getIntent();
            }

            BaseExecutor.sendIntent(executor.callback, intent);
        }
    }
}

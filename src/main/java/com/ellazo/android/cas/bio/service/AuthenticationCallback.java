package com.ellazo.android.cas.bio.service;

import android.content.Intent;

import com.ellazo.android.cas.bio.ACTION;
import com.ellazo.android.fido.rp.api.KICACallback;
import com.ellazo.android.fido.rp.api.KICAResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief 지문 인증 콜백 함수를 재정의한다.
 */
final class AuthenticationCallback implements KICACallback {

    private AuthenticationExecutor executor;

    AuthenticationCallback(AuthenticationExecutor e) {

        super();

        executor = e;
    }

    /**
     * Handles only result type 178. On success the server's reply, kept by the authentication as
     * its FIDO object, gives the "sessionKey" sent as the SESSION_KEY extra.
     */
    @Override
    public final void onFIDOResult(int type, boolean cas_flag, KICAResult result) {

        /* 인증 결과 */
        if(type == 178) {

            Intent intent;

            int error_code = result.getErrorCode();

            if(error_code != 0) {

                intent = ACTION.ACTION_BIO_AUTH_FAILED.getIntent();
                intent.putExtra("ERROR_CODE", error_code);
                intent.putExtra("ERROR_MSG", result.getDescription());

            } else {

                try {
                    JSONObject json_data = new JSONObject(executor.authentication.fidoObject);

                    intent = ACTION.ACTION_BIO_AUTH_SUCCEED.getIntent();
                    intent.putExtra("SESSION_KEY", json_data.getString("sessionKey"));

                } catch (JSONException e) {
                    e.printStackTrace();
                    BaseExecutor.sendException(ACTION.ACTION_BIO_AUTH_FAILED, executor.callback, e);
                    return;
                }
            }

            BaseExecutor.sendIntent(executor.callback, intent);
        }
    }
}

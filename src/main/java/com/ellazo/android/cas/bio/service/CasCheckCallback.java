/*
 * Handles the facet-check network reply and records the outcome in ServiceConfig.casChecked. Only
 * a JSON body whose resultCode is exactly TRUE sets the flag and sends the success intent. A
 * network failure, a null body, another result code or unreadable JSON clears the flag and reports
 * a failure action.
 */
package com.ellazo.android.cas.bio.service;

import android.content.Intent;
import android.util.Log;

import com.ellazo.android.cas.bio.ACTION;
import com.ellazo.android.cas.common.ICallback;
import com.ellazo.android.cas.common.net.KICANET;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief 네트워크 액세스 콜백 함수를 재정의한다.
 */
final class CasCheckCallback implements KICANET.Callback {

    private ICallback callback;

    CasCheckCallback(ICallback cb) {

        super();

        callback = cb;
    }

    @Override
    public final void onFail(KICANET.ErrorCode error_code) {

        ServiceConfig.casChecked = false;

        // The failure carries CODE_10012 plus the network error's own message.
        BaseExecutor.sendErrorMessage(ACTION.ACTION_CAS_CHECK_FAILED, callback, ERROR.CODE_10012, error_code.message());
    }

    @Override

    public final void onSuccess(JSONObject json_data) {

        Log.d("CAS", "checkService : " + json_data);

        if (json_data != null) {

            try {
                String res_code = json_data.getString("resultCode");

                // The comparison is case-sensitive, so "true" counts as a failure with CODE_10000.
                if("TRUE".equals(res_code)) {

                    ServiceConfig.casChecked = true;

                    Intent intent = ACTION.ACTION_CAS_CHECK_SUCCEED.getIntent();

                    BaseExecutor.sendIntent(callback, intent);

                    return;
                } else {

                    ServiceConfig.casChecked = false;

                    BaseExecutor.sendError(ACTION.ACTION_CAS_CHECK_FAILED, callback, ERROR.CODE_10000);

                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                BaseExecutor.sendException(ACTION.ACTION_CAS_CHECK_FAILED, callback, e);
            }
        } else {

            BaseExecutor.sendError(ACTION.ACTION_CAS_CHECK_FAILED, callback, ERROR.CODE_10000);
        }

        // Reached only after a JSONException or a null body, since both result-code branches
        // return early.
        ServiceConfig.casChecked = false;
    }
}

package com.ellazo.android.cas.bio.service;

import android.content.Context;
import android.content.Intent;

import com.ellazo.android.cas.bio.ACTION;
import com.ellazo.android.cas.common.ICallback;

import java.util.HashMap;
import java.util.Map;

/**
 * @brief 지문 인증 서비스 API
 *
 * init checks the service first; the other calls need a successful init. Every result arrives as
 * an intent on the context's main thread, identified with ACTION.included.
 */
public final class KICABIO {

    /**
     * Configures the service codes and checks the service. The result is ACTION_CAS_CHECK_SUCCEED
     * or ACTION_CAS_CHECK_FAILED.
     */
    public static void init(Context context, String companyCode, String serviceCode, Callback callback) {

        ServiceConfig.configure(companyCode, serviceCode);

        Map<String, Object> parameters = new HashMap<>();
        parameters.put("companyCode", companyCode);
        parameters.put("serviceId", serviceCode);

        execute(ExecutorFactory.ExecutorType.CHECK_CAS_SERVICE, ACTION.ACTION_CAS_CHECK_FAILED, context, parameters, new MainThreadRelayOne(context, callback));
    }

    /**
     * Registers the user's fingerprint. ACTION_BIO_REG_START, then ACTION_BIO_REG_SUCCEED or
     * ACTION_BIO_REG_FAILED.
     */
    public static void registration(Context context, String userId, Callback callback) {

        execute(ExecutorFactory.ExecutorType.REGISTRATION, ACTION.ACTION_BIO_REG_FAILED, context, userParameters(userId), new MainThreadRelayTwo(context, callback));
    }

    /**
     * Authenticates the user by fingerprint. ACTION_BIO_AUTH_START, then ACTION_BIO_AUTH_SUCCEED
     * with the "SESSION_KEY" extra, or ACTION_BIO_AUTH_FAILED. A device without a registration
     * gives ACTION_BIO_CHECK_REG_FAILED.
     */
    public static void authentication(Context context, String userId, Callback callback) {

        execute(ExecutorFactory.ExecutorType.AUTHENTICATION, ACTION.ACTION_BIO_AUTH_FAILED, context, userParameters(userId), new MainThreadRelayThree(context, callback));
    }

    /**
     * Checks whether the user is registered on this device. ACTION_BIO_CHECK_REG_START, then
     * ACTION_BIO_CHECK_REG_SUCCEED or ACTION_BIO_CHECK_REG_FAILED.
     */
    public static void checkRegistration(Context context, String userId, Callback callback) {

        execute(ExecutorFactory.ExecutorType.CHECK_REGISTRATION, ACTION.ACTION_BIO_CHECK_REG_FAILED, context, userParameters(userId), new MainThreadRelayFour(context, callback));
    }

    private static Map<String, Object> userParameters(String userId) {

        Map<String, Object> parameters = new HashMap<>();
        parameters.put("userId", userId);
        return parameters;
    }

    /**
     * An executor that cannot be had (the same job still running) is reported as the failed
     * action.
     */
    private static void execute(ExecutorFactory.ExecutorType type, ACTION failed, Context context, Map<String, Object> parameters, ICallback callback) {

        try {
            ExecutorFactory.getExecutor(type).execute(context, parameters, callback);
        } catch (ServiceException e) {
            e.printStackTrace();
            BaseExecutor.sendException(failed, callback, e);
        }
    }

    /**
     * @brief 작업 결과를 전달받는 콜백
     */
    public interface Callback extends ICallback {

        @Override
        void onReceived(Intent intent);
    }
}

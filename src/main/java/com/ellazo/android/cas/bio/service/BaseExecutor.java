package com.ellazo.android.cas.bio.service;

import android.content.Context;
import android.content.Intent;

import com.ellazo.android.cas.bio.ACTION;
import com.ellazo.android.cas.common.ICallback;
import com.ellazo.android.fido.rp.api.RPCommonUtil;

/**
 * @brief 작업 객체의 공통 기능. 작업은 자신의 스레드에서 수행된다.
 *
 * Failures are sent as the action's intent with the int extra "ERROR_CODE" and the string extra
 * "ERROR_MSG".
 */
abstract class BaseExecutor extends Thread {

    /**
     * Sends the action's intent without extras.
     */
    static void sendStart(ACTION action, ICallback cb) {

        sendIntent(cb, action.getIntent());
    }

    static void sendError(ACTION action, ICallback cb, ERROR error) {

        sendErrorMessage(action, cb, error, error.message());
    }

    static void sendErrorMessage(ACTION action, ICallback cb, ERROR error, String message) {

        Intent intent = action.getIntent();
        intent.putExtra("ERROR_CODE", error.code());
        intent.putExtra("ERROR_MSG", message);

        sendIntent(cb, intent);
    }

    /**
     * A ServiceException gives its code and, when it has one, its message. Any other exception is
     * CODE_999999.
     */
    static void sendException(ACTION action, ICallback cb, Exception e) {

        ERROR error = ERROR.CODE_999999;
        if (e instanceof ServiceException)
            error = ((ServiceException) e).getErrorCode();

        String message = e.getMessage();
        if (message == null)
            message = error.message();

        sendErrorMessage(action, cb, error, message);
    }

    static void sendIntent(ICallback cb, Intent intent) {

        if (cb != null)
            cb.onReceived(intent);
    }

    /**
     * The bio jobs need a context and a service checked by KICABIO.init.
     */
    static void prepareContext(Context c) throws ServiceException {

        if (c == null)
            throw new ServiceException(ERROR.CODE_10002);

        if (!ServiceConfig.casChecked)
            throw new ServiceException(ERROR.CODE_10000);
    }

    /**
     * The device must run a supported OS and must not be on the block list.
     */
    static void checkDevice(Context c) throws ServiceException {

        if (!RPCommonUtil.isSupportedOS() || RPCommonUtil.isBlockedDevice())
            throw new ServiceException(ERROR.CODE_10004);
    }
}

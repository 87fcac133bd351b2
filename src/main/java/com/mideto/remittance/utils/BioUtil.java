/*
 * Runs biometric steps through KICABIO in two stages: init with the company and service codes,
 * then, only after a CAS check succeeds, either authentication or checkRegistration for the given
 * session. Each stage answers with an Intent whose action decides the outcome. Success passes the
 * Intent's "SESSION_KEY" extra to BioListener.success, and the listed failure actions pass the
 * whole Intent to fail. An Intent that matches none of the checked actions produces no callback,
 * so the listener may never hear back.
 */
package com.mideto.remittance.utils;

import android.content.Context;
import android.content.Intent;

import com.mideto.remittance.contants.Bio;
import com.mideto.remittance.listener.BioListener;
import com.ellazo.android.cas.bio.ACTION;
import com.ellazo.android.cas.bio.service.KICABIO;

public class BioUtil {

    /**
     * Authenticates the session; in the inner stage, both an auth failure and a registration-check
     * failure go to fail.
     */
    public static final void bioAuth(final Context context, String session, BioListener listener) {
        KICABIO.init(context, Bio.COMPANY_CODE, Bio.getServiceCode(), new KICABIO.Callback() {
            @Override
            public void onReceived(Intent intent) {
                // The second call is made only from inside the init callback, so it never starts
                // before the CAS check has answered.
                if (ACTION.ACTION_CAS_CHECK_SUCCEED.included(intent)) {
                    KICABIO.authentication(context, session, new KICABIO.Callback() {
                        @Override
                        public void onReceived(Intent intent) {
                            if (ACTION.ACTION_BIO_AUTH_SUCCEED.included(intent)) {
                                HLog.d("KIKA", "auth Session received");
                                listener.success(intent.getStringExtra("SESSION_KEY"));
                            } else if (ACTION.ACTION_BIO_AUTH_FAILED.included(intent) || ACTION.ACTION_BIO_CHECK_REG_FAILED.included(intent)) {
                                listener.fail(intent);
                            }
                        }
                    });
                } else if (ACTION.ACTION_CAS_CHECK_FAILED.included(intent)) {
                    listener.fail(intent);
                }
            }
        });
    }

    /**
     * Checks that the session is registered; in the inner stage, a registration-check failure or a
     * CAS check failure goes to fail, while an auth-failure action gives no callback here.
     */
    public static final void bioCheck(final Context context, String session, BioListener listener) {
        KICABIO.init(context, Bio.COMPANY_CODE, Bio.getServiceCode(), new KICABIO.Callback() {
            @Override
            public void onReceived(Intent intent) {
                if (ACTION.ACTION_CAS_CHECK_SUCCEED.included(intent)) {
                    KICABIO.checkRegistration(context, session, new KICABIO.Callback() {
                        @Override
                        public void onReceived(Intent intent) {
                            if (ACTION.ACTION_BIO_CHECK_REG_SUCCEED.included(intent)) {
                                HLog.d("KIKA", "auth Session received");
                                listener.success(intent.getStringExtra("SESSION_KEY"));
                            } else if (ACTION.ACTION_CAS_CHECK_FAILED.included(intent) || ACTION.ACTION_BIO_CHECK_REG_FAILED.included(intent)) {
                                listener.fail(intent);
                            }
                        }
                    });
                } else if (ACTION.ACTION_CAS_CHECK_FAILED.included(intent)) {
                    listener.fail(intent);
                }
            }
        });
    }

}

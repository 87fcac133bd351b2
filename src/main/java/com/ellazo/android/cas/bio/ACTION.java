package com.ellazo.android.cas.bio;

import android.content.Intent;

/**
 * @brief 작업 진행 및 결과를 나타내는 Intent action
 */
public enum ACTION {

    /* CAS 서비스 확인 */
    ACTION_CAS_CHECK_SUCCEED,
    ACTION_CAS_CHECK_FAILED,

    /* 지문 등록 */
    ACTION_BIO_REG_START,
    ACTION_BIO_REG_SUCCEED,
    ACTION_BIO_REG_FAILED,

    /* 지문 인증 */
    ACTION_BIO_AUTH_START,
    ACTION_BIO_AUTH_SUCCEED,
    ACTION_BIO_AUTH_FAILED,

    /* 지문 등록 여부 체크 */
    ACTION_BIO_CHECK_REG_START,
    ACTION_BIO_CHECK_REG_SUCCEED,
    ACTION_BIO_CHECK_REG_FAILED,

    /* 지문 해지 */
    ACTION_BIO_CANCEL_START,
    ACTION_BIO_CANCEL_SUCCEED,
    ACTION_BIO_CANCEL_FAILED;

    /**
     * The intent action string, for example "com.ellazo.android.cas.bio.ACTION_BIO_REG_SUCCEED".
     */
    private String action() {
        return "com.ellazo.android.cas.bio." + name();
    }

    /**
     * Returns a new intent carrying this action, ready for extras.
     */
    public final Intent getIntent() {
        return new Intent(action());
    }

    /**
     * True when the intent carries this action.
     */
    public final boolean included(Intent intent) {
        return intent != null && action().equals(intent.getAction());
    }
}

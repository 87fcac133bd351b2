package com.ellazo.android.cas.common;

import android.content.Intent;

/**
 * @brief 작업 결과를 Intent 로 전달받는 콜백
 */
public interface ICallback {

    void onReceived(Intent intent);
}

package com.ellazo.android.cas.common.util;

/**
 * @brief 다이얼로그 관련 유틸
 */
public final class DialogUtil {

    /**
     * Called when the dialog's button is clicked.
     */
    public interface Callback {

        void onClicked();
    }
}

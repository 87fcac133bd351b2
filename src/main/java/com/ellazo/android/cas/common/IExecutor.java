package com.ellazo.android.cas.common;

import android.content.Context;

import java.util.Map;

/**
 * @brief 하나의 작업을 수행하는 객체
 */
public interface IExecutor {

    /**
     * Starts the job. Every outcome, including a failure, is reported to cb as an intent.
     */
    void execute(Context c, Map<String, Object> parameters, ICallback cb);

    boolean isRunning();
}

package com.ellazo.android.cas.bio.service;

import com.ellazo.android.cas.common.IExecutor;

import java.util.HashMap;
import java.util.Map;

/**
 * @brief 지문 인증 관련 작업을 수행하는 객체를 생성하는 클래스
 */
final class ExecutorFactory {

    /**
     * Holds the most recent executor for each type. It is used only to refuse a new run while the
     * previous one is still running.
     */
    private static Map<ExecutorType, IExecutor> executorCache = null;

    public static IExecutor getExecutor(ExecutorType executorType) throws ServiceException {

        if (executorCache == null)
            executorCache = new HashMap<>();

        IExecutor executor = executorCache.get(executorType);

        // Every call returns a new instance. CasCheckServiceExecutor.isRunning returns false, so
        // that type is never refused.
        switch (executorType) {

            /* 지문 인증 작업 */
            case AUTHENTICATION:
                if (executor != null && executor.isRunning())
                    throw new ServiceException(ERROR.CODE_10008, "AuthenticationExecutor is running!!!");
                executor = new AuthenticationExecutor();
                break;

            /* 지문 등록 작업 */
            case REGISTRATION:
                if (executor != null && executor.isRunning())
                    throw new ServiceException(ERROR.CODE_10008, "RegistrationExecutor is running!!!");
                executor = new BioRegistrationExecutor();
                break;

            /* 지문 해지 작업 */
            case CANCEL:
                if (executor != null && executor.isRunning())
                    throw new ServiceException(ERROR.CODE_10008, "CancelExecutor is running!!!");
                executor = new BioCancelExecutor();
                break;

            /* 지문 등록 여부 체크 작업 */
            case CHECK_REGISTRATION:
                if (executor != null && executor.isRunning())
                    throw new ServiceException(ERROR.CODE_10008, "CheckRegistrationExecutor is running!!!");
                executor = new BioCheckRegExecutor();
                break;

            /* CAS 서비스 정보 로딩 작업 */
            case CHECK_CAS_SERVICE:
                if (executor != null && executor.isRunning())
                    throw new ServiceException(ERROR.CODE_10008, "CASCheckServiceExecutor is running!!!");
                executor = new CasCheckServiceExecutor();
                break;

            // Every current ExecutorType has a case. This branch covers constants added without
            // one.
            default:
                throw new ServiceException(ERROR.CODE_999999, "No executor!!!");
        }

        executorCache.put(executorType, executor);

        return executor;
    }

    enum ExecutorType {

        /* 지문 인증 작업 */
        AUTHENTICATION,

        /* 지문 등록 작업 */
        REGISTRATION,

        /* 지문 해지 작업 */
        CANCEL,

        /* 지문 등록 여부 체크 작업 */
        CHECK_REGISTRATION,

        /* CAS 서비스 정보 로딩 작업 */
        CHECK_CAS_SERVICE,
    }
}

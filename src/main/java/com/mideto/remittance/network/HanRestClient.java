package com.mideto.remittance.network;

import com.mideto.remittance.base.BaseApplication;

/**
 * The client of the core API (paths under core/). Its calls pass the session headers themselves
 * (@HeaderMap), so the client adds none.
 */
public class HanRestClient<T> {
    private final BaseApplication app;

    public HanRestClient(BaseApplication app) {
        this.app = app;
    }

    @SuppressWarnings("unchecked")
    public T getClient() {
        return (T) RestClient.create(app, null);
    }

    @SuppressWarnings("unchecked")
    public T getClient15() {
        return (T) RestClient.create(app, app);
    }
}

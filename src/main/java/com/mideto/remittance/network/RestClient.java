/*
 * Each request for a service builds a fresh OkHttpClient and Retrofit instance; nothing is cached
 * between calls. The header interceptor reads the member's map when each request runs, not when
 * the client is built, so a session stored after creation still goes out. Callbacks run on the
 * main thread of the given context, which lets Server show dialogs from them.
 */
package com.mideto.remittance.network;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.mideto.remittance.base.BaseApplication;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the app's UserService. Every call carries the member's session headers
 * (BaseUser.getAuthorization: x-hps-session, Accept-Language, os). The server address is the
 * setting "mideto.server.url" (a system property), by default this machine.
 */
public class RestClient {
    public static final String SERVER_URL_PROPERTY = "mideto.server.url";
    private static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8080/";

    public static String getServerUrl() {
        String url = System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL);
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Same as getService: both just call create with the given app.
     */
    public static UserService getService15(Context context, final BaseApplication app) {
        return create(context, app);
    }

    public static UserService getService(Context context, final BaseApplication app) {
        return create(context, app);
    }

    static UserService create(Context context, final BaseApplication app) {
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);
        // With no app, no interceptor is added and calls carry only their own headers;
        // HanRestClient.getClient gets this by passing null.
        if (app != null) {
            client.addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    Request.Builder request = chain.request().newBuilder();
                    Map<String, String> headers = app.mBaseUser.getAuthorization();
                    if (headers != null) {
                        for (Map.Entry<String, String> header : headers.entrySet()) {
                            // Entries with a null value are skipped. header replaces any header of
                            // the same name the call set itself, so the map wins.
                            if (header.getValue() != null)
                                request.header(header.getKey(), header.getValue());
                        }
                    }
                    return chain.proceed(request.build());
                }
            });
        }
        return new Retrofit.Builder()
                .baseUrl(getServerUrl())
                .client(client.build())
                .callbackExecutor(ContextCompat.getMainExecutor(context))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(UserService.class);
    }

    /**
     * The language is appended as given, e.g. "en" yields the server URL followed by
     * terms/1?lang=en; the other five differ only in the number.
     */
    public static String getTerms1Link(String language) {
        return getServerUrl() + "terms/1?lang=" + language;
    }

    public static String getTerms2Link(String language) {
        return getServerUrl() + "terms/2?lang=" + language;
    }

    public static String getTerms3Link(String language) {
        return getServerUrl() + "terms/3?lang=" + language;
    }

    public static String getTerms4Link(String language) {
        return getServerUrl() + "terms/4?lang=" + language;
    }

    public static String getTerms5Link(String language) {
        return getServerUrl() + "terms/5?lang=" + language;
    }

    public static String getTerms6Link(String language) {
        return getServerUrl() + "terms/6?lang=" + language;
    }
}

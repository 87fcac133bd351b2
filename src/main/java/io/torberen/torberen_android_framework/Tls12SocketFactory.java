package io.torberen.torberen_android_framework;

import okhttp3.OkHttpClient;

/**
 * HTTP clients for the call server. The platform's default TLS (1.2 and later) is used as is.
 */
public class Tls12SocketFactory {

    public static OkHttpClient getNewHttpClient() {
        return new OkHttpClient.Builder().build();
    }
}

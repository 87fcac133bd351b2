package com.ellazo.android.cas.common.net;

import android.content.Context;

import com.mideto.remittance.network.RestClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @brief 인증 서버와 JSON 메시지를 주고 받는다.
 */
public final class KICANET {

    private static final int CONNECT_TIMEOUT = 30000;
    private static final int READ_TIMEOUT = 30000;

    /**
     * Posts json to url on a new thread. The reply is parsed as a JSON object and handed to
     * onSuccess; a connection or HTTP failure gives NETWORK_ERROR, a reply that is not a JSON
     * object gives DATA_ERROR. The callback runs on that thread.
     */
    public static void request(Context context, final String url, final String json, final Callback callback) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                String response;
                try {
                    response = post(url, json, CONNECT_TIMEOUT, READ_TIMEOUT);
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onFail(ErrorCode.NETWORK_ERROR);
                    return;
                }

                JSONObject json_data;
                try {
                    json_data = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFail(ErrorCode.DATA_ERROR);
                    return;
                }
                callback.onSuccess(json_data);
            }
        }).start();
    }

    /**
     * Posts json to url and returns the reply body, on the calling thread. A status other than
     * 200 is thrown as an IOException.
     *
     * The auth server is a sign-in service: whatever host url names, the request goes to the
     * app's server setting (RestClient.getServerUrl()) with url's path and query, and that
     * server answers its paths.
     */
    public static String post(String url, String json, int connectTimeout, int readTimeout) throws IOException {

        URL target = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) new URL(RestClient.getServerUrl() + target.getFile().substring(1)).openConnection();
        try {
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();

            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + status + " : " + url);

            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1)
                body.write(buffer, 0, read);
            in.close();

            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    public interface Callback {

        void onSuccess(JSONObject json_data);

        void onFail(ErrorCode error_code);
    }

    public enum ErrorCode {

        /* 연결 실패 또는 HTTP 오류 */
        NETWORK_ERROR("네트워크 오류가 발생하였습니다."),

        /* 응답이 JSON 객체가 아님 */
        DATA_ERROR("서버 응답 메시지가 올바르지 않습니다.");

        private final String message;

        ErrorCode(String message) {
            this.message = message;
        }

        public String message() {
            return message;
        }
    }
}

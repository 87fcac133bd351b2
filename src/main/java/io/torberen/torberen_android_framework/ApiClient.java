package io.torberen.torberen_android_framework;

import com.mideto.remittance.network.RestClient;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The call server's service API (rating, button state), at the app's server setting
 * (RestClient.getServerUrl()) under "mobile/". Answers arrive on OkHttp's threads.
 */
class ApiClient {

    interface ApiCallback {
        void onResult(boolean result);

        void onResponse(String data);

        void onFailure(String subject, String data, Exception exception);

        void onApiError(ApiError error);
    }

    /**
     * Reads the answer as text; a refusal (not 2xx) goes to onApiError.
     */
    private abstract static class TextCallback implements Callback {
        final String subject;
        final ApiCallback callback;

        TextCallback(String subject, ApiCallback callback) {
            this.subject = subject;
            this.callback = callback;
        }

        abstract void onText(String text);

        @Override
        public void onFailure(Call call, IOException e) {
            callback.onFailure(subject, e.getMessage(), e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String text = response.body().string();
            if (response.isSuccessful()) {
                onText(text);
            } else {
                callback.onApiError(new ApiError(response.code(), text));
            }
        }
    }

    private static void post(String path, FormBody form, Callback callback) {
        Request request = new Request.Builder().url(RestClient.getServerUrl() + "mobile/" + path).post(form).build();
        Tls12SocketFactory.getNewHttpClient().newCall(request).enqueue(callback);
    }

    /**
     * Sends the rating of a call (POST mobile/rating); the server answers "true" when it took it.
     * Returns true once the request is on its way.
     */
    boolean sendRating(String rating, String bid, ApiCallback callback) {
        FormBody form = new FormBody.Builder().add("rating", rating).add("bid", bid).build();
        post("rating", form, new TextCallback("sendRating", callback) {
            @Override
            void onText(String text) {
                callback.onResponse(text);
            }
        });
        return true;
    }

    /**
     * Asks whether the call button of id is closed (POST mobile/button_closed); the answer "true"
     * means closed.
     */
    void checkButtonClosed(String id, ApiCallback callback) {
        FormBody form = new FormBody.Builder().add("id", id).build();
        post("button_closed", form, new TextCallback("checkButtonClosed", callback) {
            @Override
            void onText(String text) {
                callback.onResult("true".equals(text));
            }
        });
    }
}

/*
 * Every outcome goes through enqueue. A 2xx reply goes straight to the listener; anything else is
 * reduced to a message and passed to fail, which may show a popup and then always calls onFailure.
 * The public methods differ only in popup mode, and sendCore behaves exactly like send.
 */
package com.mideto.remittance.network;

import android.app.Activity;
import android.content.Context;

import com.mideto.remittance.R;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.utils.CommonDialog;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends a call and hands the answer on: a successful reply to onResponse, anything else to
 * onFailure with the error response (a network failure becomes an error response of its own, so
 * the listener always gets one). send shows the server's message in a popup first, sendNoPopup
 * leaves that to the listener, sendColosePopup's popup closes the screen, and sendCore is send
 * for the core API.
 */
public class Server {
    private static final int NO_POPUP = 0;
    private static final int POPUP = 1;
    private static final int CLOSE_POPUP = 2;

    public static <T> void send(Context context, Call<T> call, CallbackListener<T> listener) {
        enqueue(context, call, listener, POPUP);
    }

    public static <T> void sendNoPopup(Context context, Call<T> call, CallbackListener<T> listener) {
        enqueue(context, call, listener, NO_POPUP);
    }

    public static <T> void sendColosePopup(Context context, Call<T> call, CallbackListener<T> listener) {
        enqueue(context, call, listener, CLOSE_POPUP);
    }

    public static <T> void sendCore(Context context, Call<T> call, CallbackListener<T> listener) {
        enqueue(context, call, listener, POPUP);
    }

    private static <T> void enqueue(final Context context, Call<T> call, final CallbackListener<T> listener, final int popup) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // isSuccessful covers codes 200 to 299; a 2xx reply with a null body still goes to
                // onResponse.
                if (response.isSuccessful()) {
                    listener.onResponse(call, response);
                    return;
                }
                String message = null;
                try {
                    // peek reads ahead without consuming, so the listener can still read the same
                    // error body, e.g. with HanErrorUtils.parseError. A missing or non-JSON body
                    // leaves message null, and the generic text is shown instead.
                    String body = response.errorBody().source().peek().readUtf8();
                    message = new JSONObject(body).optString("resultMessage", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fail(context, call, response, listener, popup, message);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // The popup shows the generic text, while the throwable's message goes into the
                // built body. String.valueOf turns a null message into "null", and quote escapes
                // it so the JSON stays valid.
                String message = context.getString(R.string.str_popup_content3);
                Response<T> response = Response.error(503, ResponseBody.create(MediaType.get("application/json"),
                        "{\"resultCode\":\"NETWORK\",\"resultMessage\":" + JSONObject.quote(String.valueOf(t.getMessage())) + "}"));
                fail(context, call, response, listener, popup, message);
            }
        });
    }

    private static <T> void fail(final Context context, Call<T> call, Response<T> response, CallbackListener<T> listener, final int popup, String message) {
        // A context that is not an Activity, such as the application, gets no popup at all, even
        // with POPUP or CLOSE_POPUP.
        if (popup != NO_POPUP && context instanceof Activity) {
            CommonDialog.show((Activity) context, "", HUtils.isEmptyString(message) ? context.getString(R.string.str_popup_content3) : message,
                    context.getString(R.string.str_popup_title_ok), null, new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                            if (popup == CLOSE_POPUP)
                                ((Activity) context).finish();
                        }

                        @Override
                        public void btn2() {
                        }
                    });
        }
        // Runs right after the dialog is shown, not after the user taps OK. With CLOSE_POPUP the
        // activity finishes only on that tap.
        listener.onFailure(call, response);
    }
}

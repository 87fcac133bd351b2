package com.mideto.remittance.network;

import org.json.JSONObject;

import okhttp3.ResponseBody;

/**
 * Reads the error code of a failed call: the error body is JSON with an int "code"
 * (and "resultCode"/"resultMessage" for the v1 API). -1 when there is none.
 */
public class HanErrorUtils {
    public static int parseError(ResponseBody errorBody) {
        try {
            return new JSONObject(errorBody.string()).optInt("code", -1);
        } catch (Exception e) {
            return -1;
        }
    }
}

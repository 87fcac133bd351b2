package io.torberen.torberen_android_framework;

/**
 * The call server refused a request: its HTTP status and answer.
 */
public class ApiError {
    private final int code;
    private final String message;

    ApiError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

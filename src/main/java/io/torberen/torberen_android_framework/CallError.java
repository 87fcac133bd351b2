package io.torberen.torberen_android_framework;

/**
 * An error the call service reported to its clients.
 */
public class CallError {
    private final int code;
    private final String message;

    CallError(int code, String message) {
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

package io.torberen.torberen_android_framework;

/**
 * An SCClient request could not be carried out; the message names the request and the reason.
 */
public class SCClientException extends Exception {
    SCClientException(String function, String reason) {
        super(function + " : " + reason);
    }
}

package io.torberen.torberen_android_framework;

import android.content.res.Resources;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Shared definitions: the text encoding of values exchanged with the call server (Base64 of UTF-8),
 * the Verto methods, and the resources of the running call service.
 */
class DEFINE {

    static Resources resources;

    /**
     * The Verto JSON-RPC methods the signalling handles; none for a frame without one.
     */
    enum CallMethod {
        none,
        invite,
        attach,
        media,
        bye,
        answer,
        display,
        info,
        event,
        respond
    }

    /**
     * Encodes a value for the server; null stays null.
     */
    static String encode(String value) {
        if (value == null) {
            return null;
        }
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Decodes a value the server sent encoded (push data); null, or text that is not Base64, gives
     * null.
     */
    static String CallMethod(String value) {
        if (value == null) {
            return null;
        }
        try {
            return new String(Base64.decode(value, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static void loadResources(Resources res) {
        resources = res;
    }
}

package com.igaworks.v2.core;

/**
 * Whether in-app messages are blocked from showing.
 */
public class InAppMessageState {
    private static boolean blocked = false;

    public static boolean isBlocked() {
        return blocked;
    }
}

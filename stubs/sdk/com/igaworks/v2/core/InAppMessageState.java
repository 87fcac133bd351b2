// Stand-in for a class of the AdBrix ad SDK core (no registry serves it): only what the SDK files
// under src/main/java/com/igaworks use.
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

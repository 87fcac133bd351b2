// Stand-in for a class of the AdBrix ad SDK core (no registry serves it): only what the SDK files
// under src/main/java/com/igaworks use.
package com.igaworks.v2.core.util.log;

import android.content.Context;
import android.util.Log;

/**
 * Writes SDK log lines at a android.util.Log priority (Log.VERBOSE ... Log.ASSERT).
 */
public class LogHelper {

    /**
     * Writes nothing when enabled is false.
     */
    public static void log(Context context, String tag, String message, int priority, boolean enabled) {
        if (enabled) {
            Log.println(priority, tag, message);
        }
    }
}

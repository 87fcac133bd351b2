/*
 * Holds fixed settings: key, value, tag and prefs names, computed once at class load through
 * helper calls, plus a false enabled flag and mode 1.
 */
package net.melvivio.d3o.core;

import net.melvivio.droidx3.engine.RootingResult;
import net.melvivio.droidx3.moduleinterface.ServiceCallbackController;

final public class Constants2 {

    final static public String keyName = ServiceCallbackController.decryptString("");
    final static public String valueName = RootingResult.unscrambleStringAlt("");
    final static public String tag = ServiceCallbackController.decryptString("");
    final static public boolean enabled = false;
    final static public String prefsName = RootingResult.unscrambleStringAlt("");

    public static final int mode = 1;
}

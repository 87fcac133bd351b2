/*
 * Prefixes each message with a caller-supplied tag and sends it to SCLogger under the tag fixed at
 * construction. Every public level method, with or without a throwable, passes into the one
 * private log method, which builds "tag : text" and picks the SCLogger call from the level.
 */
package io.torberen.torberen_android_framework.Utils;

import androidx.annotation.NonNull;

import io.torberen.torberen_android_framework.SCLogger;

public class ClassLogger {
    private String tag;
    public ClassLogger(String tag){
        this.tag = tag;
    }
    private void log(Level level, @NonNull String tag, String text, Throwable e){
        // A null text prints as "NULL", so a call such as debug("Net", null) still logs "Net :
        // NULL". A null throwable is passed on to SCLogger as it is.
        String message = String.format("%s : %s", tag, text == null ? "NULL" : text);
        switch (level){
            case info:
                SCLogger.i(this.tag, message, e);
                break;
            case debug:
                SCLogger.d(this.tag, message, e);
                break;
            case error:
                SCLogger.e(this.tag, message, e);
                break;
            case verbose:
                SCLogger.v(this.tag, message, e);
                break;
        }
    }
    public void debug(@NonNull String tag, String text){
        log(Level.debug, tag, text, null);
    }
    public void debug(@NonNull String tag, String text, Throwable e){
        log(Level.debug, tag, text, e);
    }
    public void error(@NonNull String tag, String text){
        log(Level.error, tag, text, null);
    }
    public void error(@NonNull String tag, String text, Throwable e){
        log(Level.error, tag, text, e);
    }
    public void info(@NonNull String tag, String text){
        log(Level.info, tag, text, null);
    }
    public void info(@NonNull String tag, String text, Throwable e){
        log(Level.info, tag, text, e);
    }
    public void verbose(@NonNull String tag, String text){
        log(Level.verbose, tag, text, null);
    }
    public void verbose(@NonNull String tag, String text, Throwable e){
        log(Level.verbose, tag, text, e);
    }
    /**
     * Only the switch in log gives these values meaning; their declaration order is not used.
     */
    private enum Level{
        verbose,
        debug,
        info,
        error,
    }
}

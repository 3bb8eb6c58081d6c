/*
 * Android logging front end whose messages all pass through isLoggable before they reach
 * android.util.Log. Tags are made from the calling class's simple name cut to 23 characters.
 * Public methods find their caller either through CallerInfo.callerTag or by reading stack frame 3
 * directly, then hand the tag and message to log, which picks the Log method by level. As shown,
 * isLoggable returns false for every level, so none of these calls writes output, though the stack
 * walks still run before the check.
 */
package app.util;

import android.util.Log;

public abstract class Logger2 extends app.util4.Logger2 {
    public static void verboseMessageWithCaller(String message) {
        // Frame 3 is read relative to this method, so wrapping it in another helper changes which
        // class names the tag.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
        // The message is appended to the class name with "$", e.g. "FtpCommand$start", before the
        // 23-character cut in verboseWithTag.
        String tag = CallerInfo.simpleClassName(caller) + "$" + message;
        verboseWithTag(tag, buildMessage(tag, caller));
    }

    public static void debug(String message) {
        String tag = CallerInfo.truncateTag(CallerInfo.callerTag());
        if (!isLoggable(tag, LogLevel.DEBUG))
            return;
        log(tag, LogLevel.DEBUG, message);
    }

    private static String buildMessage(String tag, StackTraceElement caller) {
        return "";
    }

    private static String buildFormattedMessage(String tag, StackTraceElement caller, Object... args) {
        return "";
    }

    public static void info(String message) {
        String tag = CallerInfo.truncateTag(CallerInfo.callerTag());
        if (!isLoggable(tag, LogLevel.INFO))
            return;
        log(tag, LogLevel.INFO, message);
    }

    // Logging is disabled for every level.
    static boolean isLoggable(String tag, LogLevel level) {
        // Calling ordinal still throws NullPointerException for a null level.
        level.ordinal();
        return false;
    }

    static void log(String tag, LogLevel level, String message) {
        if (!isLoggable(tag, level))
            return;
        else {
            // Cases follow the LogLevel declaration order, VERBOSE through ERROR, so reordering
            // the enum would send levels to the wrong Log method.
            switch (level.ordinal()) {
                case 0:
                    Log.v(tag, message);
                    break;
                case 1:
                    Log.d(tag, message);
                    break;
                case 2:
                    Log.i(tag, message);
                    break;
                case 3:
                    Log.w(tag, message);
                    break;
                case 4:
                    Log.e(tag, message);
                    break;

            }
        }
    }

    static void logThrowable(String tag, LogLevel level, Throwable throwable) {
        if (!isLoggable(tag, level))
            return;
        // Only WARN, ordinal 3, writes the throwable; every other level is dropped.
        switch (level.ordinal()) {
            case 3:
                Log.w(tag, throwable);
                break;
            case 0:
            case 1:
            case 2:
            default:
                break;
        }
    }

    public static void verboseCaller() {
        StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
        String tag = CallerInfo.simpleClassName(caller);
        verboseWithTag(tag, buildMessage(tag, caller));
    }

    public static void verboseArgs(Object... args) {
        StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
        String tag = CallerInfo.simpleClassName(caller);
        verboseWithTag(tag, buildFormattedMessage(tag, caller, args));
    }

    public static void verbose(Object... args) {
        StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
        String tag = CallerInfo.simpleClassName(caller);
        verboseWithTag(tag, buildFormattedMessage(tag, caller, args));
    }

    public static void verbose(String message) {
        String tag = CallerInfo.truncateTag(CallerInfo.callerTag());
        if (!isLoggable(tag, LogLevel.VERBOSE))
            return;
        log(tag, LogLevel.VERBOSE, message);
    }

    public static void verboseWithTag(String tag, String message) {
        // Tags are truncated here because the frame-3 callers pass untruncated class names.
        String truncatedTag = CallerInfo.truncateTag(tag);
        if (!isLoggable(truncatedTag, LogLevel.VERBOSE))
            return;
        log(truncatedTag, LogLevel.VERBOSE, message);
    }

    public static void warnWithFormat(String message) {
        String tag = CallerInfo.truncateTag(CallerInfo.callerTag());
        if (!isLoggable(tag, LogLevel.WARN))
            return;
        log(tag, LogLevel.WARN, CallerInfo.buildLogMessage(2, message));
    }

    enum LogLevel {
        VERBOSE,
        DEBUG,
        INFO,
        WARN,
        ERROR,
    }
}

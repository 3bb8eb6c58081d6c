/*
 * Soft checks that log a warning instead of throwing, with the caller's class as tag and its file,
 * line and method in the message. Each check returns true when the value is as expected and false
 * otherwise, so callers can branch on it. The result does not depend on whether the warning is
 * written, which Logger2.isLoggable decides.
 */
package app.util;

import android.os.Debug;

public abstract class Assertions {
    /**
     * Passes when condition is false: a true condition is the failure case, logged as "<message>
     * is true."
     */
    public static boolean checkTrue(boolean condition, String message) {
        if (condition) {
            // The tag is the calling class's simple name cut to 23 characters; depth 2 in
            // buildLogMessage reads the same caller frame, so these methods must be called
            // directly.
            String tag = CallerInfo.truncateTag(CallerInfo.callerTag());
            if (Logger2.isLoggable(tag, Logger2.LogLevel.WARN))
                Logger2.log(tag, Logger2.LogLevel.WARN, CallerInfo.buildLogMessage(2, message) + " is true.");
            return false;
        }
        return true;
    }

    public static boolean checkNotNull(Object object, String message) {
        if (object == null) {
            String tag = CallerInfo.truncateTag(CallerInfo.callerTag());
            if (Logger2.isLoggable(tag, Logger2.LogLevel.WARN))
                Logger2.log(tag, Logger2.LogLevel.WARN, CallerInfo.buildLogMessage(2, message) + " is null.");
            return false;
        }
        return true;
    }

    public static boolean checkNull(Object object, String message) {
        if (object != null) {
            String tag = CallerInfo.truncateTag(CallerInfo.callerTag());
            if (Logger2.isLoggable(tag, Logger2.LogLevel.WARN))
                Logger2.log(tag, Logger2.LogLevel.WARN, CallerInfo.buildLogMessage(2, message) + " is not null.");
            return false;
        }
        return true;
    }

    /**
     * Mirror of checkTrue: fails when condition is false, logging "<message> is false."
     */
    public static boolean checkFalse(boolean condition, String message) {
        if (!condition) {
            String tag = CallerInfo.truncateTag(CallerInfo.callerTag());
            if (Logger2.isLoggable(tag, Logger2.LogLevel.WARN))
                Logger2.log(tag, Logger2.LogLevel.WARN, CallerInfo.buildLogMessage(2, message) + " is false.");
            return false;
        }
        return true;
    }

    public static void notImplemented() {
        String tag = CallerInfo.truncateTag(CallerInfo.callerTag());
        if (Logger2.isLoggable(tag, Logger2.LogLevel.WARN))
            Logger2.log(tag, Logger2.LogLevel.WARN, CallerInfo.buildLogMessage(2, "This method is not implemented."));
    }

    public static void warn(String message) {
        String tag = CallerInfo.truncateTag(CallerInfo.callerTag());
        if (Logger2.isLoggable(tag, Logger2.LogLevel.WARN))
            Logger2.log(tag, Logger2.LogLevel.WARN, CallerInfo.buildLogMessage(2, message));
    }

    /**
     * Logger2.logThrowable writes a throwable only at WARN, the level used here.
     */
    public static void logException(Throwable throwable) {
        String tag = CallerInfo.truncateTag(CallerInfo.callerTag());
        if (Logger2.isLoggable(tag, Logger2.LogLevel.WARN)) {
            Logger2.logThrowable(tag, Logger2.LogLevel.WARN, throwable);
        }
        checkDebuggerConnected();
    }

    private static void checkDebuggerConnected() {
        Debug.isDebuggerConnected();
    }
}

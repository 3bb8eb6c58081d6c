// Stand-in for Flutter's io.flutter.Log (the Flutter engine can't be had here): the members the
// tree's channel classes call, written to the app's slf4j log.
package io.flutter;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Log {
    private static final Logger logger = LoggerFactory.getLogger(Log.class);

    public static void error(String tag, String message, Throwable throwable) {
        logger.error("[{}] {}", tag, message, throwable);
    }

    public static String getStackTraceString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    private Log() {}
}

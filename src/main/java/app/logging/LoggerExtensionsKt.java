/*
 * Reports whether trace logging is on for an SLF4J logger, after a non-null check on the receiver.
 */
package app.logging;

import kotlin.jvm.internal.Intrinsics;

import org.slf4j.Logger;

public abstract class LoggerExtensionsKt {
    public static final boolean isTraceEnabled(Logger logger) {
        Intrinsics.checkNotNullParameter(logger, "<this>");
        return logger.isTraceEnabled();
    }
}

/*
 * Returns the SLF4J logger for a name, throwing a Kotlin null-check exception if the name or the
 * returned logger is null.
 */
package app.logging;

import kotlin.jvm.internal.Intrinsics;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class LoggerFactoryKt {
    public static final Logger createLogger(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        Logger logger = LoggerFactory.getLogger(name);
        Intrinsics.checkNotNullExpressionValue(logger, "getLogger(...)");
        return logger;
    }
}

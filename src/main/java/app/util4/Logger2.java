/*
 * Level-based logging to the Android log. Each entry point derives a tag from the calling class,
 * cut to 23 characters by StackTraces.truncateTag, and asks isLoggable whether that tag and level
 * may log. If so, it hands the text to printLog, which maps the level to the matching
 * android.util.Log call. debug, verbose, trace and traceWithArgs also write an "EXTENDED_MTP_LOG"
 * line to an SLF4J logger. Since isLoggable returns false, printLog and logThrowable write nothing
 * and the guarded methods return early. Only trace and traceWithArgs still reach SLF4J, because
 * their SLF4J call sits outside the check.
 */
package app.util4;

import android.util.Log;

import app.util3.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Logger2 {
  private static final Logger logger = LoggerFactory.getLogger(Logger2.class);

  public static void logCall(String method, Object... args) {
    // Element 3 is taken as the caller of logCall; the index is fixed, so routing this call
    // through another helper would report that helper instead.
    StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
    // Example: method "bar" passed from class a.b.Foo whose frame method is run, with no args,
    // formats as "Foo$bar.run()".
    String className = StackTraces.simpleClassName(stackTraceElement) + "$" + method;
    String call = formatCall(className, stackTraceElement, args);
    log(className, call);
  }

  public static void debug(String message) {
    String className = StackTraces.truncateTag(StackTraces.callerClassName());
    LogLevel logLevel = LogLevel.DEBUG;
    if (!isLoggable(className, logLevel)) {
      return;
    }
    printLog(className, logLevel, message);
    logger.debug("EXTENDED_MTP_LOG: DEBUG[{}] {}", className, message);
  }

  private static String qualifiedMethodName(String simpleClassName, StackTraceElement stackTraceElement) {
    return simpleClassName + "." + StackTraces.methodName(stackTraceElement);
  }

  private static String formatCall(String qualified, StackTraceElement stackTraceElement, Object... args) {
    StringBuilder sb = new StringBuilder();
    sb.append(qualified);
    sb.append(".");
    sb.append(StackTraces.methodName(stackTraceElement));
    sb.append('(');
    int index = 0;
    int length = args.length;
    // Arguments are joined with ", " and no separator before the first. Each goes through
    // StringUtils.toStringOrNull, so null entries are handed to it rather than dereferenced here.
    while (index < length) {
      Object obj = args[index];
      if (index == 0) {
        sb.append(StringUtils.toStringOrNull(obj));
      } else {
        sb.append(", ");
        sb.append(StringUtils.toStringOrNull(obj));
      }
      index++;
    }
    sb.append(')');
    return sb.toString();
  }

  public static void info(String message) {
    String className = StackTraces.truncateTag(StackTraces.callerClassName());
    LogLevel logLevel = LogLevel.INFO;
    if (!isLoggable(className, logLevel)) {
      return;
    }
    printLog(className, logLevel, message);
  }

  // Logging is disabled: no level is reported as loggable.
  static boolean isLoggable(String tag, LogLevel logLevel) {
    logLevel.ordinal();
    return false;
  }

  static void printLog(String tag, LogLevel logLevel, String message) {
    if (isLoggable(tag, logLevel)) {
      // Switches on ordinal, so cases follow LogLevel's declaration order, 0 VERBOSE through 4
      // ERROR; reordering the enum changes which Log method each level uses.
      switch (logLevel.ordinal()) {
        case 0:
          Log.v(tag, message);
          return;
        case 1:
          Log.d(tag, message);
          return;
        case 2:
          Log.i(tag, message);
          return;
        case 3:
          Log.w(tag, message);
          return;
        case 4:
          Log.e(tag, message);
          return;
      }
    }
  }

  static void logThrowable(String tag, LogLevel logLevel, Throwable throwable) {
    // Only WARN produces output; a throwable at any other level is dropped even if that level were
    // loggable.
    if (isLoggable(tag, logLevel) && logLevel == LogLevel.WARN) {
      Log.w(tag, throwable);
    }
  }

  public static void trace() {
    StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
    String className = StackTraces.simpleClassName(stackTraceElement);
    log(className, qualifiedMethodName(className, stackTraceElement));
    // Runs outside the isLoggable check, and rebuilds the method name instead of reusing the
    // string passed to log.
    logger.debug("EXTENDED_MTP_LOG: TRACE[{}] {}", className, qualifiedMethodName(className, stackTraceElement));
  }

  public static void traceWithArgs(Object... args) {
    StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
    String className = StackTraces.simpleClassName(stackTraceElement);
    log(className, formatCall(className, stackTraceElement, args));
    logger.debug("EXTENDED_MTP_LOG: TRACE[{}] {}", className, formatCall(className, stackTraceElement, args));
  }

  public static void verbose(String message) {
    String className = StackTraces.truncateTag(StackTraces.callerClassName());
    LogLevel logLevel = LogLevel.VERBOSE;
    if (!isLoggable(className, logLevel)) {
      return;
    }
    printLog(className, logLevel, message);
    logger.debug("EXTENDED_MTP_LOG: VERBOSE[{}] {}", className, message);
  }

  /**
   * Takes the tag from the given class name instead of the stack, and always logs at VERBOSE.
   */
  public static void log(String klass, String message) {
    String className = StackTraces.truncateTag(klass);
    LogLevel logLevel = LogLevel.VERBOSE;
    if (!isLoggable(className, logLevel)) {
      return;
    }
    printLog(className, logLevel, message);
  }

  public static void warn(String message) {
    String className = StackTraces.truncateTag(StackTraces.callerClassName());
    LogLevel logLevel = LogLevel.WARN;
    if (!isLoggable(className, logLevel)) {
      return;
    }
    // Unlike info and debug, prefixes the caller's file, line, class and method via formatMessage.
    printLog(className, logLevel, StackTraces.formatMessage(2, message));
  }

  /**
   * printLog depends on each constant's ordinal, so the order here is part of the mapping.
   */
  enum LogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR
  }
}

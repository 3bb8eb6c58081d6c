/*
 * Assertion helpers that, on a failed check, log a WARN line and return false so the caller can
 * branch on the result. The line is tagged with the calling class and prefixed with the caller's
 * file, line, class and method. The tag comes from StackTraces.callerClassName, cut to 23
 * characters, and the location comes from StackTraces.formatMessage. Both read fixed stack depths,
 * so each public method here must be called directly by the code being checked. Output goes
 * through Logger2.isLoggable, which as shown reports nothing loggable, so the log steps are
 * skipped while the return values and the debugger crash still apply.
 */
package app.util4;

import android.os.Debug;

/**
 * Shorthand logging methods for asserts
 */
public abstract class Assertions {

  /**
   * Returns true when x is false; otherwise logs that x is true and returns false.
   */
  public static boolean assertTrue(boolean x, String explanation) {
    if (!x) {
      return true;
    }
    String className = StackTraces.truncateTag(StackTraces.callerClassName());
    Logger2.LogLevel warn = Logger2.LogLevel.WARN;
    if (Logger2.isLoggable(className, warn)) {
      // Offset 2 makes formatMessage describe the frame of this method's caller, giving a text
      // shaped like "Foo.java(42): Foo: run(): <explanation> is true.".
      String location = StackTraces.formatMessage(2, explanation);
      String template = location + " is true.";
      Logger2.printLog(className, warn, template);
    }
    return false;
  }

  /**
   * A non-null x passes at once; only null pays for the stack walk used to build the tag and
   * location.
   */
  public static boolean assertNotNull(Object x, String explanation) {
    if (x != null) {
      return true;
    }
    String className = StackTraces.truncateTag(StackTraces.callerClassName());
    Logger2.LogLevel warn = Logger2.LogLevel.WARN;
    if (Logger2.isLoggable(className, warn)) {
      String value = StackTraces.formatMessage(2, explanation);
      Logger2.printLog(className, warn, value + " is null.");
    }
    return false;
  }

  public static boolean assertNull(Object x, String explanation) {
    if (x == null) {
      return true;
    }
    String className = StackTraces.truncateTag(StackTraces.callerClassName());
    Logger2.LogLevel warn = Logger2.LogLevel.WARN;
    if (Logger2.isLoggable(className, warn)) {
      String value = StackTraces.formatMessage(2, explanation);
      Logger2.printLog(className, warn, value + " is not null.");
    }
    return false;
  }

  /**
   * Returns true when x is true; only a false x reaches the warning, whose text ends in " is
   * false.".
   */
  public static boolean assertFalse(boolean x, String explanation) {
    if (x) {
      return true;
    }
    String className = StackTraces.truncateTag(StackTraces.callerClassName());
    Logger2.LogLevel warn = Logger2.LogLevel.WARN;
    if (Logger2.isLoggable(className, warn)) {
      String value = StackTraces.formatMessage(2, explanation);
      Logger2.printLog(className, warn, value + " is false.");
    }
    return false;
  }

  /**
   * Marker for unimplemented methods - logs a warning and crashes if a debugger is attached.
   */
  public static void failNotImplemented() {
    String className = StackTraces.truncateTag(StackTraces.callerClassName());
    Logger2.LogLevel warn = Logger2.LogLevel.WARN;
    if (Logger2.isLoggable(className, warn)) {
      String value = StackTraces.formatMessage(2, "This method is not implemented.");
      Logger2.printLog(className, warn, value);
    }

    // Runs even when the warning was not loggable, so with a debugger attached the call ends in an
    // AssertionError regardless of log settings.
    crashIfDebuggerAttached();
  }

  /**
   * Marker for unimplemented methods
   */
  public static void warnNotImplemented() {
    String className = StackTraces.truncateTag(StackTraces.callerClassName());
    Logger2.LogLevel warn = Logger2.LogLevel.WARN;
    if (Logger2.isLoggable(className, warn)) {
      String value = StackTraces.formatMessage(2, "This method is not implemented.");
      Logger2.printLog(className, warn, value);
    }
  }

  /**
   * Same tag and location prefix as the assert methods, but with the caller's message as the text
   * and no return value.
   */
  public static void warn(String message) {
    String className = StackTraces.truncateTag(StackTraces.callerClassName());
    Logger2.LogLevel warn = Logger2.LogLevel.WARN;
    if (!Logger2.isLoggable(className, warn)) {
      return;
    } else {
      String value = StackTraces.formatMessage(2, message);
      Logger2.printLog(className, warn, value);
    }
  }

  /**
   * Logs a throwable.
   */
  public static void warnThrowable(Throwable throwable) {
    String className = StackTraces.truncateTag(StackTraces.callerClassName());
    Logger2.LogLevel warn = Logger2.LogLevel.WARN;
    if (Logger2.isLoggable(className, warn)) {
      // Unlike the message methods, no location prefix is built; Logger2.logThrowable writes the
      // throwable under the caller's tag.
      Logger2.logThrowable(className, warn, throwable);
    }
  }

  /**
   * Logs a throwable and then crashes if a debugger is attached.
   */
  public static void failThrowable(Throwable throwable) {
    String className = StackTraces.truncateTag(StackTraces.callerClassName());
    Logger2.LogLevel warn = Logger2.LogLevel.WARN;
    if (Logger2.isLoggable(className, warn)) {
      Logger2.logThrowable(className, warn, throwable);
    }
    crashIfDebuggerAttached();
  }


  /**
   * Throws an AssertionError if a debugger is attached.
   */
  private static void crashIfDebuggerAttached() {
    // Without an attached debugger the caller simply continues after the warning.
    if (Debug.isDebuggerConnected()) {
      throw new AssertionError("Unfortunately, an error has occurred. See the stack trace for details.");
    }
  }
}

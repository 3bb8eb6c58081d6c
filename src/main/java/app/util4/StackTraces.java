/*
 * Reads the current thread's stack trace to name callers for the logging helpers: simple class
 * names, method names, tags capped at 23 characters, and a "File(line): Class: method(): " prefix.
 * Frames are chosen by fixed array indexes, so results depend on how many helper calls sit between
 * the user code and these methods.
 */
package app.util4;

/**
 * Stack trace helper.
 */
abstract class StackTraces {

  public static String callerClassName() {
    // Index 4 is taken as the caller of the public helper that called this method, as the
    // Assertions and Logger2 entry points expect.
    StackTraceElement stackEntry = Thread.currentThread().getStackTrace()[4];
    return simpleClassName(stackEntry);
  }


  static String simpleClassName(StackTraceElement stackTraceElement) {
    String className = stackTraceElement.getClassName();
    // Without a dot, lastIndexOf gives -1 and the whole name is kept; nested classes keep their
    // "$", so a.b.Outer$Inner becomes Outer$Inner.
    return className.substring(className.lastIndexOf(".") + 1);
  }

  private static String fileName(StackTraceElement stackTraceElement) {
    // getFileName returns null when the frame has no file data, and buildLocation then appends
    // "null".
    String fileName = stackTraceElement.getFileName();
    return fileName;
  }


  public static String formatMessage(int offset, String message) {
    // Adds one for this method's own frame; buildLocation then adds two, so offset 2 reads element
    // 5.
    StringBuilder value = buildLocation(offset + 1);
    value.append(message);
    return value.toString();
  }

  private static String lineNumberText(StackTraceElement stackTraceElement) {
    int lineNumber = stackTraceElement.getLineNumber();
    return String.valueOf(lineNumber);
  }

  static String methodName(StackTraceElement stackTraceElement) {
    String methodName = stackTraceElement.getMethodName();
    return methodName;
  }

  /**
   * Builds "File(line): Class: method(): " for the stack frame at the given depth.
   */
  private static StringBuilder buildLocation(int index) {
    StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[index + 2];
    StringBuilder value = new StringBuilder();
    String fileName = fileName(stackTraceElement);
    value.append(fileName);
    value.append("(");
    String lineNumber = lineNumberText(stackTraceElement);
    value.append(lineNumber);
    value.append(")");
    value.append(": ");
    String className = simpleClassName(stackTraceElement);
    value.append(className);
    value.append(": ");
    String methodName = methodName(stackTraceElement);
    value.append(methodName);
    value.append("(): ");
    return value;
  }

  public static String truncateTag(String value) {
    // For example, a 30-character name keeps only its first 23 characters.
    if (value.length() > 23) {
      return value.substring(0, 23);
    }
    return value;
  }
}

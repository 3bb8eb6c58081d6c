/*
 * Builds log tags and message prefixes from stack trace frames picked at fixed indexes, so each
 * result depends on how many calls separate it from the code being described.
 */
package app.util;

abstract class CallerInfo {
    public static String callerTag() {
        StackTraceElement callerInfo = Thread.currentThread().getStackTrace()[4];
        return simpleClassName(callerInfo);
    }

    static String simpleClassName(StackTraceElement stackTraceElement) {
        // Strips the package: "app.ftp.FtpCommand" gives "FtpCommand"; a name without a dot is
        // kept whole, since lastIndexOf returns -1.
        return stackTraceElement.getClassName().substring(stackTraceElement.getClassName().lastIndexOf(".") + 1);
    }

    private static String fileNameOf(StackTraceElement stackTraceElement) {
        return stackTraceElement.getFileName();
    }

    private static String lineNumberOf(StackTraceElement stackTraceElement) {
        return String.valueOf(stackTraceElement.getLineNumber());
    }

    private static StringBuilder callerPrefix(int depth) {
        StackTraceElement callerInfo = Thread.currentThread().getStackTrace()[depth + 2];
        StringBuilder sb = new StringBuilder();
        // Produces e.g. "FtpCommand.java(42): FtpCommand: onEnter(): " before the message.
        sb.append(fileNameOf(callerInfo))
                .append("(")
                .append(lineNumberOf(callerInfo))
                .append(")")
                .append(": ");
        sb.append(simpleClassName(callerInfo)).append(": ");
        sb.append(methodNameOf(callerInfo)).append("(): ");
        return sb;
    }

    public static String buildLogMessage(int depth, String message) {
        // One more frame is added because this method sits between the caller and callerPrefix.
        StringBuilder sb = callerPrefix(depth + 1);
        sb.append(message);
        return sb.toString();
    }

    static String methodNameOf(StackTraceElement stackTraceElement) {
        return stackTraceElement.getMethodName();
    }

    public static String truncateTag(String tag) {
        // Tags longer than 23 characters keep their first 23.
        return tag.length() > 23 ? tag.substring(0, 23) : tag;
    }
}

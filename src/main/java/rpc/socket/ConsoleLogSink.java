/*
 * Default Log2 sink. It writes each entry as one formatted line to standard output, marked with a
 * one-letter priority: D, E, W, V, or X for exceptions. Exception entries print a header line and
 * then the stack trace, which printStackTrace sends to standard error.
 */
package rpc.socket;

import java.net.URI;

class ConsoleLogSink implements Log2.LogSink {

    private void print(final String tag, final String priority, final String message) {
        // The line shape is a fixed bracketed prefix, the priority in brackets, then "tag:
        // message"; %n ends it with the platform line separator.
        System.out.printf("[MEXI][%s] %s: %s%n", priority, tag, message);
    }

    @Override
    public void debug(final String tag, final String message) {
        print(tag, "D", message);
    }

    @Override
    public void exception(final String tag, final URI uri, final Throwable tr) {
        print(tag, "X", uri + " - Exception stack trace");
        tr.printStackTrace();
    }

    @Override
    public void exception(final String tag, final Throwable tr) {
        print(tag, "X", "Exception stack trace");
        tr.printStackTrace();
    }

    @Override
    public void error(final String tag, final String message) {
        print(tag, "E", message);
    }

    @Override
    public void warn(final String tag, final String message) {
        print(tag, "W", message);
    }

    @Override
    public void verbose(final String tag, final String message) {
        print(tag, "V", message);
    }
}

/*
 * Static logging facade. Every call is dropped unless enabled is true and a sink is set, and
 * verbose output also needs verboseEnabled; both flags start false, so nothing is logged by
 * default. Messages are joined with their URI and detail by formatMessage and handed to the sink,
 * which by default is a ConsoleLogSink.
 */
package rpc.socket;

import java.net.URI;

public abstract class Log2 {
    public interface LogSink {
        void debug(final String tag, final String message);

        void error(final String tag, final String message);

        void exception(final String tag, final Throwable tr);

        void exception(final String tag, final URI url, final Throwable tr);

        void warn(final String tag, final String message);

        void verbose(final String tag, final String message);
    }

    private static LogSink sink = new ConsoleLogSink();
    static boolean enabled = false;
    static boolean verboseEnabled = false;

    /**
     * Joins the parts with " - ": URI U, message M and detail D give "U - M - D". A null URI still
     * leaves the leading separator, giving " - M", and a null detail drops the trailing part.
     */
    private static String formatMessage(final URI uri, final String message, final String detail) {
        final StringBuilder b = new StringBuilder();
        if (uri != null) {
            b.append(uri);
        }
        b.append(" - ");
        b.append(message);
        if (detail != null) {
            b.append(" - ");
            b.append(detail);
        }
        return b.toString();
    }

    static void debug(final String tag, final URI uri, final String message) {
        if (!enabled || sink == null) {
            return;
        }
        sink.debug(tag, formatMessage(uri, message, null));
    }

    static void debug(final String tag, final URI uri, final String message, final String detail) {
        if (!enabled || sink == null) {
            return;
        }
        sink.debug(tag, formatMessage(uri, message, detail));
    }

    /**
     * Has no URI, so the text always begins with " - ".
     */
    static void error(final String tag, final String message) {
        if (!enabled || sink == null) {
            return;
        }
        sink.error(tag, formatMessage(null, message, null));
    }

    static void error(final String tag, final URI uri, final String message) {
        if (!enabled || sink == null) {
            return;
        }
        sink.error(tag, formatMessage(uri, message, null));
    }

    /**
     * Exception entries bypass formatMessage; the sink receives the throwable itself.
     */
    static void exception(final String tag, final Throwable tr) {
        if (!enabled || sink == null) {
            return;
        }
        sink.exception(tag, tr);
    }

    static void exception(final String tag, final URI uri, final Throwable tr) {
        if (!enabled || sink == null) {
            return;
        }
        sink.exception(tag, uri, tr);
    }

    /**
     * Needs both flags, so setting verboseEnabled alone still logs nothing.
     */
    static void verbose(final String tag, final URI uri, final String message) {
        if (!(verboseEnabled && enabled) || sink == null) {
            return;
        }
        sink.verbose(tag, formatMessage(uri, message, null));
    }

    static void verbose(final String tag, final URI uri, final String message, final String detail) {
        if (!(verboseEnabled && enabled) || sink == null) {
            return;
        }
        sink.verbose(tag, formatMessage(uri, message, detail));
    }

    static void warn(final String tag, final URI uri, final String message) {
        if (!enabled || sink == null) {
            return;
        }
        sink.warn(tag, formatMessage(uri, message, null));
    }

    static void warn(final String tag, final URI uri, final String message, final String detail) {
        if (!enabled || sink == null) {
            return;
        }
        sink.warn(tag, formatMessage(uri, message, detail));
    }
}

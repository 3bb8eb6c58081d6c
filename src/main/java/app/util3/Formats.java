/*
 * Provides one shared Formatter whose format always uses Locale.US, so output does not change with
 * the device locale. For example, "%.1f" with 1.5 gives "1.5", never "1,5".
 */
package app.util3;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.Locale;

public abstract class Formats {
  public static final class Formatter {
    /**
     * The marker argument is ignored, which is why the shared instance below can pass null.
     */
    public Formatter(DefaultConstructorMarker marker) {
      this();
    }

    private Formatter() {
    }

    /** Formats with {@link Locale#US}. */
    public final String format(String fmt, Object... args) {
      Intrinsics.checkNotNullParameter(fmt, "format");
      Intrinsics.checkNotNullParameter(args, "args");
      Locale locale = Locale.US;
      // Arrays.copyOf hands String.format a copy of the arguments rather than the caller's array.
      String rv = String.format(locale, fmt, Arrays.copyOf(args, args.length));
      Intrinsics.checkNotNullExpressionValue(rv, "format(...)");
      return rv;
    }
  }

  public static final Formatter formatter = new Formatter(null);
}

/*
 * Small helpers held on a single Companion instance. One renders the leading bytes of an array
 * with the "%02X" pattern; the other turns a part and a total into a whole-number percentage.
 */
package app.util4;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.util3.Formats;

public abstract class Hex2 {
  public static final Companion Companion = new Companion(null);

  public static final class Companion {
    public Companion(DefaultConstructorMarker defaultConstructorMarker) {
      this();
    }

    private Companion() {
    }

    public final String toHexString(byte[] array, int limit) {
      Intrinsics.checkNotNullParameter(array, "array");
      StringBuilder sb = new StringBuilder();
      int length = array.length;
      for (int index = 0; index < length; index++) {
        byte value = array[index];
        // Stops after limit bytes; a limit of zero or less, or an empty array, gives an empty
        // string.
        if (index >= limit) {
          break;
        }
        sb.append(Formats.formatter.format("%02X", Byte.valueOf(value)));
      }
      String hex = sb.toString();
      Intrinsics.checkNotNullExpressionValue(hex, "toString(...)");
      return hex;
    }

    public final int percentage(long part, long total) {
      // Truncates toward zero: 1 of 3 gives 33. A zero total gives 0 for part 0 (NaN cast to int)
      // and Integer.MAX_VALUE for a positive part (Infinity cast to int).
      return (int) ((part / ((double) total)) * 100.0d);
    }
  }
}

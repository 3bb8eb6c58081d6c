package app.util3;

/**
 * Static helpers only.
 */
public abstract class HexUtils {
  /** @return the {@link String} representation of {@code l} in upper-case hexadecimal, right-aligned to 16 characters. */
  public static final String toHex(long l) {
    // Pads with spaces, not zeros: 255 gives fourteen spaces then FF.
    return Formats.formatter.format("%16X", l);
  }
}

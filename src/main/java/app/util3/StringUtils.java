package app.util3;

public abstract class StringUtils {
  /** @return the {@code Object}'s {@code String} representation, or {@code "null"} for {@code null}. */
  public static String toStringOrNull(Object o) {
    // "null" is also what String.valueOf gives for a null object.
    if (o == null) {
      return "null";
    }
    return o.toString();
  }
}

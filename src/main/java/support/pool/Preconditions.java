/*
 * Argument and null checks that throw IllegalArgumentException or NullPointerException when they
 * fail, and otherwise return the checked value where there is one.
 */
package support.pool;

public abstract class Preconditions {
  public static void checkArgument(boolean expression) {
    if (!expression) {
      throw new IllegalArgumentException();
    }
  }

  public static void checkArgument(boolean expression, Object errorMessage) {
    if (!expression) {
      // String.valueOf turns a null message into the text "null" rather than failing.
      throw new IllegalArgumentException(String.valueOf(errorMessage));
    }
  }

  public static int checkNonNegative(int x) {
    // Zero passes; only negative values throw.
    if ((x < 0)) {
      throw new IllegalArgumentException();
    }
    return x;
  }

  public static Object requireNonNull(Object reference) {
    if (reference == null) {
      throw new NullPointerException();
    }
    return reference;
  }

  public static Object checkNotNull(Object reference, Object errorMessage) {
    if (reference == null) {
      throw new NullPointerException(String.valueOf(errorMessage));
    }
    return reference;
  }
}

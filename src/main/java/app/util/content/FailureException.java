/*
 * Checked exception whose message must be non-null; the null check runs after Exception's
 * constructor has finished.
 */
package app.util.content;

import kotlin.jvm.internal.Intrinsics;

public final class FailureException extends Exception {

   public FailureException(String message) {
      super(message);
      Intrinsics.checkNotNullParameter(message, "message");
   }
}

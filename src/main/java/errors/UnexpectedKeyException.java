package errors;

/**
 * Checked exception whose message always starts with "Unexpected Key ".
 */
public class UnexpectedKeyException extends Exception {

  /**
   * For example, s = "abc" gives the message "Unexpected Key abc".
   */
  public UnexpectedKeyException(String s) {
    super("Unexpected Key " + s);
  }
}

package errors;

/**
 * Checked exception whose message always starts with "Unexpected Key ".
 */
public class UnexpectedKeyException extends Exception {

  /**
   * For example, key = "abc" gives the message "Unexpected Key abc".
   */
  public UnexpectedKeyException(String key) {
    super("Unexpected Key " + key);
  }
}

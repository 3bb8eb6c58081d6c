package app.crypto.zip;

/**
 * Works in place, so the caller's buffer holds the result.
 */
public interface Decryptor {
  /**
   * Transform {@code len} bytes of {@code dest} starting at the offset {@code off},
   * storing the result in the same place.
   *
   * @return the number of bytes processed.
   * This should be equal to {@code len}.
   */
  int decrypt(byte[] dest, int off, int len) throws net.lingala.zip4j.exception.ZipException;
}

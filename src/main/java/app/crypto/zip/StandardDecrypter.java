/*
 * Applies the traditional ZIP stream cipher one byte at a time through a single ZipCryptoEngine
 * key state, which every call advances. The constructor sets that state from the password and
 * builds a 12-byte header from it. After that, decrypt works on caller buffers in place.
 */
package app.crypto.zip;

import java.security.SecureRandom;
import java.util.Random;

public class StandardDecrypter implements Decryptor {
  private byte[] header;
  private final net.lingala.zip4j.crypto.engine.ZipCryptoEngine keys = new net.lingala.zip4j.crypto.engine.ZipCryptoEngine();
  public StandardDecrypter(char[] password, long crc) throws net.lingala.zip4j.exception.ZipException {
    initKeys(password, crc);
  }

  private void initKeys(char[] pwd, long values) throws net.lingala.zip4j.exception.ZipException {
    if (pwd == null || pwd.length <= 0) {
      throw new net.lingala.zip4j.exception.ZipException(
          "input password is null or empty, " + "cannot initialize standard encrypter");
    }
    // The state is set from the password here and then advanced while the random header bytes are
    // transformed. The second call resets it, so the final pass over the header starts fresh.
    keys.initKeys(pwd, true);
    header = createHeader();
    keys.initKeys(pwd, true);
    // The last two header bytes carry the upper bytes of the given value.
    header[11] = (byte) (values >>> 24);
    // For example, values 0x12345678 sets header[11] to 0x12 and header[10] to 0x34.
    header[10] = (byte) (values >>> 16);
    decryptArray(header);
  }

  /** Transform {@code len} bytes of {@code deBuf} in place, starting at {@code start}, and return {@code len}. */
  @Override public int decrypt(byte[] deBuf, int start, int len) throws net.lingala.zip4j.exception.ZipException {
    // A negative length is rejected, while a zero length returns 0 and leaves the buffer
    // unchanged.
    if (len < 0) throw new net.lingala.zip4j.exception.ZipException("invalid length specified to decrpyt data");

    for (int i = start; i < len + start; i += 1)
      deBuf[i] = decryptByte(deBuf[i]);

    return len;
  }

  protected byte decryptByte(byte val) {
    // The keystream byte is XORed with the input, and the keys are then updated with the input
    // byte rather than the result. Swapping these steps changes every later byte.
    byte rv = (byte) ((keys.decryptByte() & 0xFF) ^ val);
    keys.updateKeys(val);
    return rv;
  }

  public int decryptArray(byte[] b) throws net.lingala.zip4j.exception.ZipException {
    return decrypt(b, 0, b.length);
  }

  protected byte[] createHeader() {
    byte[] b = new byte[12];
    Random rand = new SecureRandom();
    byte t;

    for (int i = 0; i < 12; i += 1) {
      t = (byte) rand.nextInt(256);
      b[i] = decryptByte(t);
    }

    return b;
  }

  public byte[] getHeader() {
    return header;
  }
}

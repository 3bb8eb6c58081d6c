package app.crypto.zip;

/**
 * Derived key layout: AES key, then MAC key, then a 2-byte password verifier.
 */
public abstract class ZipAesKeys {
  /**
   * Derive the keys and the password verifier bytes from a password.
   * Returns a byte[] that has both the AES key, MAC Key and Password Verifier appended in that order.
   */
  public static byte[] deriveKeyBytes(byte[] salt, char[] password, net.lingala.zip4j.model.enums.AesKeyStrength encryptionStrength) throws net.lingala.zip4j.exception.ZipException {
    // PBKDF2 with HMAC-SHA1, 1000 iterations, password encoded as ISO-8859-1; changing any of
    // these changes every key, so existing archives no longer open.
    net.lingala.zip4j.crypto.PBKDF2.PBKDF2Engine prf = new net.lingala.zip4j.crypto.PBKDF2.PBKDF2Engine(new net.lingala.zip4j.crypto.PBKDF2.PBKDF2Parameters("HmacSHA1", "ISO-8859-1", salt, 1000));
    // For example a 32-byte key and a 32-byte MAC key need 66 bytes.
    byte[] dk = prf.deriveKey(password, encryptionStrength.getKeyLength() + encryptionStrength.getMacLength() + 2, true);
    // A short or missing result is rejected instead of being sliced.
    if (dk == null || dk.length != (encryptionStrength.getKeyLength() + encryptionStrength.getMacLength() + 2)) {
      throw new net.lingala.zip4j.exception.ZipException(String.format("Derived Key invalid for Key Length [%d] MAC Length [%d]",
          encryptionStrength.getKeyLength(), encryptionStrength.getMacLength()));
    }
    return dk;
  }

  /**
   * The verifier sits right after both keys: with 32 plus 32 that is bytes 64 and 65.
   */
  public static byte[] getPasswordVerifier(byte[] derivedKey, net.lingala.zip4j.model.enums.AesKeyStrength strength) {
    byte[] pvBytes = new byte[2];
    System.arraycopy(derivedKey, strength.getKeyLength() + strength.getMacLength(), pvBytes, 0, 2);
    return pvBytes;
  }

  public static net.lingala.zip4j.crypto.engine.AESEngine createCipherKey(byte[] derivedKey, net.lingala.zip4j.model.enums.AesKeyStrength strength) throws net.lingala.zip4j.exception.ZipException {
    int aesKeyLength = strength.getKeyLength();
    byte[] aeskeyBytes = new byte[aesKeyLength];
    // The AES key is the first keyLength bytes.
    System.arraycopy(derivedKey, 0, aeskeyBytes, 0, aesKeyLength);
    return new net.lingala.zip4j.crypto.engine.AESEngine(aeskeyBytes);
  }

  public static net.lingala.zip4j.crypto.PBKDF2.MacBasedPRF createAuthMac(byte[] derivedKey, net.lingala.zip4j.model.enums.AesKeyStrength strength) {
    int macKeyLength = strength.getMacLength();
    byte[] macKeyBytes = new byte[macKeyLength];
    // The MAC key starts where the AES key ends.
    System.arraycopy(derivedKey, strength.getKeyLength(), macKeyBytes, 0, macKeyLength);
    net.lingala.zip4j.crypto.PBKDF2.MacBasedPRF hMac = new net.lingala.zip4j.crypto.PBKDF2.MacBasedPRF("HmacSHA1");
    hMac.init(macKeyBytes);
    return hMac;
  }

  /**
   * Set up the counter block for AES. The first 4 bytes are the respective counter transformation values using {@code ctr} provided as input,
   * from the least to the most significant bits.
   * The rest of the counter block is zeroed.
   */
  public static void writeCounterBlock(byte[] ctrB, int ctr) {
    /**
     * The counter uses Little Endian byte ordering.
     * Get the first byte by shifting {@code ctr} right by 0 bits and cutting off the other bits.
     */
    ctrB[0] = (byte)(ctr >> 0);

    /* Get the second byte by shifting {@code ctr} right by 8 bits and cutting off the other bits. */
    ctrB[1] = (byte)(ctr >> 8);

    /* Get the third byte by shifting {@code ctr} right by 16 bits and cutting off the other bits. */
    ctrB[2] = (byte)(ctr >> 16);

    /* Get the fourth byte by shifting {@code ctr} right by 24 bits and cutting off the other bits. */
    ctrB[3] = (byte)(ctr >> 24);

    /* Zero fill the bytes from 5 to 16 in the counter block. */
    int i = 4;
    // ctrB needs at least 16 bytes; later bytes are left untouched. With ctr 258 the block starts
    // 02 01 00 00.
    for (; i <= 15; i++) {
      ctrB[i] = 0;
    }
  }
}

package app.callbacks;

/**
 * requireRead asks for a read of the characteristic found by UUID prefix; requireWrite first
 * stores the value on it and asks for a write.
 */
public interface FileFilter {
    boolean requireRead(String uuidPrefix);

    boolean requireWrite(String uuidPrefix, byte[] value);
}

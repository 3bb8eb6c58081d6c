package app.callbacks;

/**
 * matchesName decides from the name alone; matchesNameAndData also receives the content bytes.
 */
public interface FileFilter {
    boolean matchesName(String fileName);

    boolean matchesNameAndData(String fileName, byte[] data);
}

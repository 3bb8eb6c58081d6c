/*
 * Sets values on a compiled statement's positional parameters, with one method per SQLite storage
 * type.
 */
package app.sqlite;

import java.io.Closeable;

public interface SqlProgram extends Closeable {
    void bindBlob(int index, byte[] value);
    void bindDouble(int index, double value);
    void bindLong(int index, long value);
    void bindNull(int index);
    void bindString(int index, String value);
}

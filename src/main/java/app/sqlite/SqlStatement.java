/*
 * A compiled statement that can also run as an insert, returning a long, or as an update or
 * delete, returning an int.
 */
package app.sqlite;

public interface SqlStatement extends SqlProgram {
    long executeInsert();
    int executeUpdateDelete();
}

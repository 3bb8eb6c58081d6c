/*
 * Abstracts a SQLite-style database connection: transactions, compiled statements, raw and
 * parameterised queries that return Android Cursors, and state such as open, version and path; it
 * is closed through Closeable.
 */
package app.sqlite;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.io.Closeable;
import java.util.List;

public interface SqlDatabase extends Closeable {
    void beginTransaction();
    void beginTransactionNonExclusive();
    SqlStatement compileStatement(String sql);
    void endTransaction();
    void execSql(String sql);
    List getAttachedDatabases();
    int getVersion();
    boolean inTransaction();
    boolean isOpen();
    Cursor query(SqlQuery query);
    Cursor queryWithArgs(String sql, Object[] args);
    Cursor queryWithSignal(SqlQuery query, CancellationSignal signal);
    Cursor rawQuery(String sql);
    void setTransactionSuccessful();

     String getPath();

     boolean isWriteAheadLoggingEnabled();
}

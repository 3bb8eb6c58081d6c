/*
 * Base class for one migration step that copies data from two attached SQLite files into the main
 * database. runMigration attaches TransferSettingDB.db as c3pDb and CiSettingDB.db as ciDb, then
 * runs the subclass's migrate inside a transaction. It ends the transaction and detaches both
 * databases before it calls afterMigrate with the value given to runWith. Failures are logged and
 * rethrown, so every returned MigrationResult has success true.
 */
package app.database.migration;

import android.content.Context;

import java.io.File;

import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class DbMigrationTask {
    /**
     * value carries afterMigrate's return, such as an id map. The private constructor means only
     * this class can build a result.
     */
    public static class MigrationResult {
        public final boolean success;
        public final Object value;

        private MigrationResult(boolean success, Object value) {
            this.success = success;
            this.value = value;
        }
    }

    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(DbMigrationTask.class);

    final SupportSQLiteDatabase db;
    final Context context;
    /**
     * These are the schema names used in the ATTACH statements, which subclasses use to qualify
     * source tables, as in c3pDb.uploadJob.
     */
    final String ciDbName = "ciDb";
    final String c3pDbName = "c3pDb";

    DbMigrationTask(SupportSQLiteDatabase db, Context context) {
        this.db = db;
        this.context = context;
    }

    /**
     * Builds "attach database '<path>' as <dbName>". The path is resolved by
     * context.getDatabasePath in the app's database directory.
     */
    private void attachDatabase(String fileName, String dbName, SupportSQLiteDatabase db, Context context) {
        File dbFile = context.getDatabasePath(fileName);
        StringBuilder builder = new StringBuilder();
        builder.append("attach database");
        builder.append(' ');
        builder.append('\'');
        builder.append(dbFile.getPath());
        builder.append('\'');
        builder.append(' ');
        builder.append("as");
        builder.append(' ');
        builder.append(dbName);
        db.execSQL(builder.toString());
    }

    /**
     * This must run outside a transaction, so runMigration calls it only after endTransaction.
     */
    private void detachDatabase(String dbName, SupportSQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("detach database");
        builder.append(' ');
        builder.append(dbName);
        db.execSQL(builder.toString());
    }

    abstract void migrate(SupportSQLiteDatabase db, Context context);

    /**
     * The default returns null. Subclasses override it to read or update rows after the copy
     * transaction has ended.
     */
    Object afterMigrate(SupportSQLiteDatabase db, Context context, Object prepareResult) {
        return null;
    }

    private MigrationResult runMigration(Object migrationValue) {
        // These flags record how far setup got, so the finally block undoes only what succeeded.
        // For example, if attaching ciDb throws, only c3pDb is detached and no transaction is
        // ended.
        boolean c3pAttached = false;
        boolean ciAttached = false;
        boolean transactionStarted = false;
        try {
            attachDatabase("TransferSettingDB.db", c3pDbName, db, context);
            c3pAttached = true;
            attachDatabase("CiSettingDB.db", ciDbName, db, context);
            ciAttached = true;

            // begin transaction
            db.beginTransaction();
            transactionStarted = true;

            // Any exception from migrate skips setTransactionSuccessful, so endTransaction rolls
            // the copy back.
            migrate(db, context);
            // mark transaction successful
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            LOG.error(ex.getMessage(), ex);
            throw ex;
        } finally {
            // end transaction
            if (transactionStarted) {
                // The transaction ends before either DETACH, and ciDb is detached first, in
                // reverse of the attach order.
                db.endTransaction();
            }
            if (ciAttached) {
                detachDatabase(ciDbName, db);
            }
            if (c3pAttached) {
                detachDatabase(c3pDbName, db);
            }
        }

        Object migrationResult;

        try {
            // With both databases detached, afterMigrate can reach only the main database's
            // tables.
            migrationResult = afterMigrate(db, context, migrationValue);
        } catch (Exception ex) {
            LOG.error(ex.getMessage(), ex);
            throw ex;
        }

        return new MigrationResult(true, migrationResult);
    }

    public MigrationResult run() {
        // run passes null as prepareResult. Tasks whose afterMigrate expects a map return early on
        // null.
        return runMigration(null);
    }

    /**
     * Passes prepareResult on to afterMigrate unchanged. For example, it can hand one task's
     * MigrationResult.value to another task.
     */
    public MigrationResult runWith(Object prepareResult) {
        return runMigration(prepareResult);
    }
}

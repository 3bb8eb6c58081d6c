package app.database.migration;

import android.content.Context;

import java.io.File;

import app.sqlite.g_2;

/**
 * One copy step into db. A run either throws or returns a result whose success is true.
 */
public abstract class DbMigrationTask {
    public static class MigrationResult {
        public final boolean success;
        public final Object value;

        private MigrationResult(boolean success, Object value) {
            this.success = success;
            this.value = value;
        }
    }

    private static final f9.c_2 LOG = f9.e_2.l(DbMigrationTask.class);

    final g_2 db;
    final Context context;
    /**
     * These aliases are used by attach and detach and as table prefixes in subclass SQL, so the
     * names must stay in step.
     */
    final String ciDbName = "ciDb";
    final String c3pDbName = "c3pDb";

    DbMigrationTask(g_2 db, Context context) {
        this.db = db;
        this.context = context;
    }

    private void attachDatabase(String fileName, String dbName, g_2 db, Context context) {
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
        db.q(builder.toString());
    }

    private void detachDatabase(String dbName, g_2 db) {
        StringBuilder builder = new StringBuilder();
        builder.append("detach database");
        builder.append(' ');
        builder.append(dbName);
        db.q(builder.toString());
    }

    abstract void migrate(g_2 db, Context context);

    Object afterMigrate(g_2 db, Context context, Object prepareResult) {
        return null;
    }

    /**
     * Attaching comes first so that migrate's SQL can read c3pDb and ciDb tables. The finally
     * detaches them even when migrate throws.
     */
    private MigrationResult runMigration(Object migrationValue) {
        try {
            attachDatabase("TransferSettingDB.db", c3pDbName, db, context);
            attachDatabase("CiSettingDB.db", ciDbName, db, context);

            // begin transaction
            db.j();

            migrate(db, context);
            // mark transaction successful
            db.U();
        } catch (Exception ex) {
            LOG.error(ex.getMessage(), ex);
            throw ex;
        } finally {
            // end transaction
            db.h0();
            detachDatabase(ciDbName, db);
            detachDatabase(c3pDbName, db);
        }

        Object migrationResult;

        // Reached only if migrate returned normally. The aliases are detached by now, so
        // afterMigrate can use only db's own tables.
        try {
            migrationResult = afterMigrate(db, context, migrationValue);
        } catch (Exception ex) {
            LOG.error(ex.getMessage(), ex);
            throw ex;
        }

        return new MigrationResult(true, migrationResult);
    }

    /**
     * A null prepareResult makes the remapping subclasses do nothing.
     */
    public MigrationResult run() {
        return runMigration(null);
    }

    public MigrationResult runWith(Object prepareResult) {
        return runMigration(prepareResult);
    }
}

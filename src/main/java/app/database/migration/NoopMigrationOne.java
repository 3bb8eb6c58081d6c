package app.database.migration;

import android.content.Context;

import app.sqlite.g_2;

/**
 * Copies nothing; a run only attaches and detaches both databases.
 */
public class NoopMigrationOne extends DbMigrationTask {
    public NoopMigrationOne(g_2 db, Context context) {
        super(db, context);
    }

    @Override
    void migrate(g_2 db, Context context) {
    }
}

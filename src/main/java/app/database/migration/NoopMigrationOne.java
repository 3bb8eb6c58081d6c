/*
 * Migration step with an empty migrate. Running it only attaches and detaches both source
 * databases around an empty transaction.
 */
package app.database.migration;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteDatabase;

public class NoopMigrationOne extends DbMigrationTask {
    public NoopMigrationOne(SupportSQLiteDatabase db, Context context) {
        super(db, context);
    }

    @Override
    void migrate(SupportSQLiteDatabase db, Context context) {
    }
}

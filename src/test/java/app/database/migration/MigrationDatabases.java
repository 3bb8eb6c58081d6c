package app.database.migration;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

/**
 * Test helper: a database opened through the framework helper as Room opens the unified one, made
 * with the given tables (a null name keeps it in memory), for the migration tasks to run on.
 */
final class MigrationDatabases {
    private MigrationDatabases() {
    }

    static SupportSQLiteDatabase open(Context context, String name, String... createStatements) {
        return new FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration.builder(context)
                .name(name).callback(new SupportSQLiteOpenHelper.Callback(1) {
                    @Override
                    public void onCreate(SupportSQLiteDatabase db) {
                        for (String createStatement : createStatements) {
                            db.execSQL(createStatement);
                        }
                    }

                    @Override
                    public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                }).build()).getWritableDatabase();
    }
}

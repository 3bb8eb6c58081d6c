/*
 * Opens CiSettingDB.db as one shared Room database and supplies the per-version steps that bring
 * an older file up to schema version 8. It mirrors the TransferSettingDatabase steps for the
 * CiCamera and CiRemoteFileTransfer tables, with three differences. Version 4 adds no login
 * columns, version 5 adds only lastUpdatedDate, and the remote transfer table carries an extra
 * indexed fileRequestCode column. Room applies the steps in version order whenever the stored file
 * is older than the current schema.
 */
package com.draratro.promobile.ccpmobile.database.ci;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class CiSettingDatabase extends RoomDatabase {

    /**
     * Shared database instance; null until getInstance first builds it.
     */
    private static CiSettingDatabase INSTANCE = null;

    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Existing CiCamera rows get NULL in the new fingerPrint column.
            String sql = "ALTER TABLE `CiCamera` ADD COLUMN 'fingerPrint' TEXT";
            database.execSQL(sql);
        }

    };

    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            String sql = "ALTER TABLE `CiCamera` ADD COLUMN 'highResAutoTransfer' Integer";
            database.execSQL(sql);
        }
    };

    private static final Migration MIGRATION_3_4 = new Migration(3, 4) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // A NOT NULL column added to a table with rows needs a default, so older CiCamera rows
            // get serverNumber 1.
            String sql = "ALTER TABLE `CiCamera` ADD COLUMN 'serverNumber' INTEGER NOT NULL DEFAULT 1";
            database.execSQL(sql);

            // The other three columns of this step are nullable text and start as NULL on existing
            // rows.
            sql = "ALTER TABLE `CiCamera` ADD COLUMN 'clipAutoTransfer' TEXT";
            database.execSQL(sql);

            //UploadClipType
            sql = "ALTER TABLE `CiCamera` ADD COLUMN 'uploadClipType' TEXT";
            database.execSQL(sql);

            sql = "ALTER TABLE `CiCamera` ADD COLUMN 'btAddress' TEXT";
            database.execSQL(sql);
        }
    };

    private static final Migration MIGRATION_4_5 = new Migration(4, 5) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Nullable integer; rows that existed at version 4 hold NULL here.
            String sql = "ALTER TABLE `CiCamera` ADD COLUMN 'lastUpdatedDate' INTEGER";
            database.execSQL(sql);
        }
    };

    private static final Migration MIGRATION_5_6 = new Migration(5, 6) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Existing rows get isMtp 0 from the default, which NOT NULL requires.
            String sql = "ALTER TABLE `CiCamera` ADD COLUMN 'isMtp' INTEGER NOT NULL DEFAULT 0";
            database.execSQL(sql);
        }
    };

    private static final Migration MIGRATION_6_7 = new Migration(6, 7) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The index statements that follow cover every column except _id, fileRequestCode
            // included, and IF NOT EXISTS makes each one a no-op if an index of that name already
            // exists.
            String sql = "CREATE TABLE 'CiRemoteFileTransfer' " +
                    "( '_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "'userId' TEXT, " +
                    "'fileRequestCode' TEXT, " +
                    "'uniqueId' INTEGER NOT NULL, " +
                    "'slotNumber' INTEGER NOT NULL, " +
                    "'creationDateTimeLocalTime' INTEGER NOT NULL, " +
                    "'modelName' TEXT, " +
                    "'serialNo' TEXT)";
            database.execSQL(sql);
            sql = "CREATE INDEX IF NOT EXISTS `index_ci_remoteFileTransfer_userId` ON `CiRemoteFileTransfer` (`userId`)";
            database.execSQL(sql);
            sql = "CREATE INDEX IF NOT EXISTS `index_ci_remoteFileTransfer_fileRequestCode` ON `CiRemoteFileTransfer` (`fileRequestCode`)";
            database.execSQL(sql);
            sql = "CREATE INDEX IF NOT EXISTS `index_ci_remoteFileTransfer_uniqueId` ON `CiRemoteFileTransfer` (`uniqueId`)";
            database.execSQL(sql);
            sql = "CREATE INDEX IF NOT EXISTS `index_ci_remoteFileTransfer_slotNumber` ON `CiRemoteFileTransfer` (`slotNumber`)";
            database.execSQL(sql);
            sql = "CREATE INDEX IF NOT EXISTS `index_ci_remoteFileTransfer_creationDateTimeLocalTime` ON `CiRemoteFileTransfer` (`creationDateTimeLocalTime`)";
            database.execSQL(sql);
            sql = "CREATE INDEX IF NOT EXISTS `index_ci_remoteFileTransfer_modelName` ON `CiRemoteFileTransfer` (`modelName`)";
            database.execSQL(sql);
            sql = "CREATE INDEX IF NOT EXISTS `index_ci_remoteFileTransfer_serialNo` ON `CiRemoteFileTransfer` (`serialNo`)";
            database.execSQL(sql);
        }
    };

    private static final Migration MIGRATION_7_8 = new Migration(7, 8) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Rows from before version 8 receive modificationDateTime 0.
            String sql = "ALTER TABLE `CiRemoteFileTransfer` ADD COLUMN 'modificationDateTime' INTEGER NOT NULL DEFAULT 0";
            database.execSQL(sql);
        }
    };

    /**
     * Builds the database once from the application context, so the shared instance keeps no
     * Activity alive, and returns that same instance on every later call.
     */
    public static synchronized CiSettingDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (CiSettingDatabase.class) {
                if (INSTANCE == null) {
                    // Each step must be listed; without a chain from the stored version to 8, Room
                    // fails on first open, since no destructive fallback is set.
                    INSTANCE = Room
                            .databaseBuilder(context.getApplicationContext(), CiSettingDatabase.class, "CiSettingDB.db")
                            .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6, MIGRATION_6_7, MIGRATION_7_8)
                            .build();
                }
            }
        }
        return INSTANCE;
    }
}

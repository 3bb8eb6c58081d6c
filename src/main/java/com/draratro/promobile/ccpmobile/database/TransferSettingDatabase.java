/*
 * Opens TransferSettingDB.db as one shared Room database and supplies the steps that carry an
 * older file up to schema version 9. Each Migration moves the schema exactly one version forward.
 * When the stored file is older, Room chains the steps in order, so a file at version 3 runs 3→4
 * and then each later step through 8→9. Most steps only add columns to camera, clipInfo or
 * remoteFileTransfer. Step 6→7 creates remoteFileTransfer with its indexes, and 8→9 rewrites rows
 * instead of changing the schema.
 */
package com.draratro.promobile.ccpmobile.database;

import android.content.Context;
import android.database.Cursor;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class TransferSettingDatabase extends RoomDatabase {

    /**
     * Existing camera rows get NULL in the new fingerPrint column, since no default is given.
     */
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            String sql = "ALTER TABLE `camera` ADD COLUMN 'fingerPrint' TEXT";
            database.execSQL(sql);
        }

    };

    /**
     * Holds the database built by getInstance; it stays null until the first call.
     */
    private static TransferSettingDatabase INSTANCE = null;

    /**
     * Returns one shared instance, building it on the first call from the application context so
     * that it keeps no Activity or Service alive. The migration constants declared after this
     * method are already set here, because static final fields are initialized when the class
     * loads.
     */
    public static synchronized TransferSettingDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized(TransferSettingDatabase.class) {
                if (INSTANCE == null) {
                    // Every step must be listed here. If Room finds no chain from the stored
                    // version to the current one, opening fails, as no destructive fallback is
                    // set. The file is opened, and migrations run, on first access rather than at
                    // build time.
                    INSTANCE = Room
                        .databaseBuilder(context.getApplicationContext(), TransferSettingDatabase.class, "TransferSettingDB.db")
                        .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6, MIGRATION_6_7, MIGRATION_7_8, MIGRATION_8_9)
                        .build();
                }
            }
        }
        return INSTANCE;
    }

    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            String sql = "ALTER TABLE `camera` ADD COLUMN 'highResAutoTransfer' Integer";
            database.execSQL(sql);
        }
    };

    private static final Migration MIGRATION_3_4 = new Migration(3, 4) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Adding a NOT NULL column to a table that may hold rows needs a default, so older
            // cameras get serverNumber 1.
            String sql = "ALTER TABLE `camera` ADD COLUMN 'serverNumber' INTEGER NOT NULL DEFAULT 1";
            database.execSQL(sql);
            
            // The remaining columns of this step are nullable text, so rows from version 3 hold
            // NULL in each of them.
            sql = "ALTER TABLE `camera` ADD COLUMN 'clipAutoTransfer' TEXT";
            database.execSQL(sql);
            
            //UploadClipType
            sql = "ALTER TABLE `camera` ADD COLUMN 'uploadClipType' TEXT";
            database.execSQL(sql);
            
            sql = "ALTER TABLE `camera` ADD COLUMN 'btAddress' TEXT";
            database.execSQL(sql);
            
            sql = "ALTER TABLE `camera` ADD COLUMN 'loginId' TEXT";
            database.execSQL(sql);
            
            sql = "ALTER TABLE `camera` ADD COLUMN 'loginPassword' TEXT";
            database.execSQL(sql);
        }
    };

    private static final Migration MIGRATION_4_5 = new Migration(4, 5) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            String sql = "ALTER TABLE `clipInfo` ADD COLUMN 'planningMetaAssignMetaName' TEXT";
            database.execSQL(sql);
            
            sql = "ALTER TABLE `clipInfo` ADD COLUMN 'getPlanningMetaAssignGroupName' TEXT";
            database.execSQL(sql);
            
            sql = "ALTER TABLE `camera` ADD COLUMN 'groupId' TEXT";
            database.execSQL(sql);
            
            sql = "ALTER TABLE `camera` ADD COLUMN 'lastUpdatedDate' INTEGER";
            database.execSQL(sql);
        }
    };

    private static final Migration MIGRATION_5_6 = new Migration(5, 6) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Existing cameras get isMtp 0 through the default, which the NOT NULL constraint
            // requires.
            String sql = "ALTER TABLE `Camera` ADD COLUMN 'isMtp' INTEGER NOT NULL DEFAULT 0";
            database.execSQL(sql);
        }
    };

    private static final Migration MIGRATION_6_7 = new Migration(6, 7) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Creates the table with an autoincrementing _id key; the six statements that follow
            // index every other column, and IF NOT EXISTS turns each into a no-op when an index of
            // that name already exists.
            String sql = "CREATE TABLE 'remoteFileTransfer' ( '_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 'userId' TEXT, 'uniqueId' INTEGER NOT NULL, 'slotNumber' INTEGER NOT NULL, 'creationDateTimeLocalTime' INTEGER NOT NULL, 'modelName' TEXT, 'serialNo' TEXT)";
            database.execSQL(sql);
            sql = "CREATE INDEX IF NOT EXISTS `index_remoteFileTransfer_userId` ON `remoteFileTransfer` (`userId`)";
            database.execSQL(sql);
            sql = "CREATE INDEX IF NOT EXISTS `index_remoteFileTransfer_uniqueId` ON `remoteFileTransfer` (`uniqueId`)";
            database.execSQL(sql);
            sql = "CREATE INDEX IF NOT EXISTS `index_remoteFileTransfer_slotNumber` ON `remoteFileTransfer` (`slotNumber`)";
            database.execSQL(sql);
            sql = "CREATE INDEX IF NOT EXISTS `index_remoteFileTransfer_creationDateTimeLocalTime` ON `remoteFileTransfer` (`creationDateTimeLocalTime`)";
            database.execSQL(sql);
            sql = "CREATE INDEX IF NOT EXISTS `index_remoteFileTransfer_modelName` ON `remoteFileTransfer` (`modelName`)";
            database.execSQL(sql);
            sql = "CREATE INDEX IF NOT EXISTS `index_remoteFileTransfer_serialNo` ON `remoteFileTransfer` (`serialNo`)";
            database.execSQL(sql);
        }
    };

    private static final Migration MIGRATION_7_8 = new Migration(7, 8) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            String sql = "ALTER TABLE `remoteFileTransfer` ADD COLUMN 'modificationDateTime' INTEGER NOT NULL DEFAULT 0";
            database.execSQL(sql);
        }
    };

    private static final Migration MIGRATION_8_9 = new Migration(8, 9) {

        // Changes data, not schema: it finds clips whose nlftClipFlag and nlftTransferingFlag are
        // both 1 and handles each one's jobId in turn.
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            String sql = "SELECT jobId FROM clipInfo WHERE nlftClipFlag=? AND nlftTransferingFlag=?";
            // Both placeholders take the same value 1, so only rows with both flags set match.
            int nlftFlag = 1;
            Integer[] args = new Integer[]{
                    nlftFlag,
                    nlftFlag
            };
            Cursor cursor = database.query(sql, args);
            try {
            // moveToFirst returns false on an empty result, so with no matching clips the loop
            // body never runs.
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() != 0) {
                do {
                    String id = cursor.getString(cursor.getColumnIndexOrThrow("jobId"));
                    // All three updates match on this same jobId, so the clip's fileTransfer rows,
                    // its own flag and its nlftClipInfo row change together.
                    Object[] jobIdArgs = new Object[]{id};
                    sql = "UPDATE fileTransfer SET status=17 WHERE jobId=?";
                    database.execSQL(sql, jobIdArgs);

                    sql = "UPDATE clipInfo SET nlftTransferingFlag=0 WHERE jobId=?";
                    database.execSQL(sql, jobIdArgs);

                    sql = "UPDATE nlftClipInfo SET illegalClipFlag=1 WHERE jobId=?";
                    database.execSQL(sql, jobIdArgs);
                } while (cursor.moveToNext());
            }
            } finally {
                // The cursor is closed even if an update throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    };

}

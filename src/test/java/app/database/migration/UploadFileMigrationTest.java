/*
 * Checks that moving upload jobs and their files from the old settings database into the new
 * database keeps each file linked to its own job when the old job ids have gaps. The test builds
 * the old database by hand with jobs 3 and 7 and one file each. It then opens the new database
 * with its two target tables, runs the file migration before the job migration, and joins files to
 * jobs by id. If the jobs came over renumbered as 1 and 2 while the files kept 3 and 7, the join
 * would give "C0001.MP4 null" and the final assert would fail.
 */
package app.database.migration;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The unified database takes over the upload jobs of the old settings database and their files,
 * in the order the first open runs them (files, then jobs); each file stays with its own job.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadFileMigrationTest {

    @Test
    public void eachFileKeepsItsOwnJob() {
        Context context = RuntimeEnvironment.getApplication();
        // The old database is created by name under the context's database directory, and both
        // migrations are given that same context.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("TransferSettingDB.db"), null);
        old.execSQL("CREATE TABLE IF NOT EXISTS `uploadJob` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `jobId` TEXT, `destServerName` TEXT, `clipName` TEXT, `cameraJobId` INTEGER NOT NULL, `percentage` INTEGER NOT NULL, `status` INTEGER NOT NULL, `total` INTEGER NOT NULL, `transferred` INTEGER NOT NULL, `source` TEXT, `sourceModelName` TEXT, `sourceSerial` TEXT, `totalChunkNum` INTEGER NOT NULL)");
        // The key (uploadJobId, num) lets one job own several files numbered by num; here each job
        // has a single file with num 0.
        old.execSQL("CREATE TABLE IF NOT EXISTS `uploadFile` (`uploadJobId` INTEGER NOT NULL, `num` INTEGER NOT NULL, `userId` TEXT, `name` TEXT, PRIMARY KEY(`uploadJobId`, `num`))");
        // Jobs 1 and 2 were deleted before, so the two left are 3 and 7.
        old.execSQL("INSERT INTO uploadJob VALUES (3, 'user', 'job-a', 'Studio', 'C0001', 0, 0, 0, 1, 0, NULL, 'PXW-Z200', '0012345', 0),"
                + " (7, 'user', 'job-b', 'Studio', 'C0002', 0, 0, 0, 1, 0, NULL, 'PXW-Z200', '0012345', 0)");
        // The first value of each file row is the _id of its job (3 or 7), which is the link the
        // test checks.
        old.execSQL("INSERT INTO uploadFile VALUES (3, 0, 'user', 'C0001.MP4'), (7, 0, 'user', 'C0002.MP4')");
        // The old database is closed first, so its rows are written before the migrations read it.
        old.close();
        // The new tables put _id last and add fileRequestCode, endpoint and serviceType, so rows
        // can't be copied column by column in position. serviceType is NOT NULL with no default,
        // so any insert into either table must supply it.
        SupportSQLiteDatabase db = MigrationDatabases.open(context, "UnifiedTest.db",
                "CREATE TABLE IF NOT EXISTS `uploadFile` (`uploadJobId` INTEGER NOT NULL, `num` INTEGER NOT NULL, `name` TEXT, `userId` TEXT, `fileRequestCode` TEXT, `endpoint` TEXT, `serviceType` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)",
                "CREATE TABLE IF NOT EXISTS `uploadJob` (`destServerName` TEXT, `clipName` TEXT, `cameraJobId` INTEGER NOT NULL, `percentage` INTEGER NOT NULL, `status` INTEGER NOT NULL, `total` INTEGER NOT NULL, `transferred` INTEGER NOT NULL, `source` TEXT, `sourceModelName` TEXT, `sourceSerial` TEXT, `totalChunkNum` INTEGER NOT NULL, `jobId` TEXT, `userId` TEXT, `fileRequestCode` TEXT, `endpoint` TEXT, `serviceType` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");

        // Files are copied while the new uploadJob table is still empty, so the link can only hold
        // if the old job ids carried in uploadJobId match the _id values the job migration later
        // writes.
        new UploadFileMigration(db, context).run();
        new UploadJobMigration(db, context).run();

        List<String> rows = new ArrayList<>();
        // The LEFT JOIN keeps a file whose job is missing and shows its job as "null" in the row
        // string, so a broken link fails the assert instead of dropping the row.
        try (Cursor cursor = db.query("SELECT uploadFile.name, uploadJob.jobId FROM uploadFile"
                + " LEFT JOIN uploadJob ON uploadJob._id = uploadFile.uploadJobId ORDER BY uploadFile.name")) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0) + " " + cursor.getString(1));
            }
        }
        // Rows are sorted by file name: C0001.MP4 joins job-a (_id 3) and C0002.MP4 joins job-b
        // (_id 7).
        assertEquals("[C0001.MP4 job-a, C0002.MP4 job-b]", rows.toString());
    }
}

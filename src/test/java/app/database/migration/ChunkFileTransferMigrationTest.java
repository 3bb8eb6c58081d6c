/*
 * Checks that ChunkFileTransferMigration copies chunk transfers from the old settings database
 * into the unified one and renumbers their chunkInfoId. The old file gets two rows keyed 2 and 17.
 * The unified test database is opened through MigrationDatabases with the new table shape, which
 * has its own autoincrement _id. The migration then runs with a map from old to new chunkInfo IDs.
 * Reading back the rows ordered by jobId shows which ID each job ended up with.
 */
package app.database.migration;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The unified database takes over the chunk transfers of the old settings database and points each
 * at the chunkInfo row that ChunkInfoMigration made of its old one.
 */
@RunWith(RobolectricTestRunner.class)
public class ChunkFileTransferMigrationTest {

    @Test
    public void eachTransferKeepsItsOwnChunk() {
        Context context = RuntimeEnvironment.getApplication();
        // The old database is made at the app's database path under its settings name and is
        // closed before migrating, so its rows are on disk.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("TransferSettingDB.db"), null);
        old.execSQL("CREATE TABLE IF NOT EXISTS `chunkFileTransfer` (`chunkInfoId` INTEGER NOT NULL, `jobId` TEXT, `userId` TEXT, `status` INTEGER NOT NULL, `totalSize` INTEGER NOT NULL, `sentSize` INTEGER NOT NULL, PRIMARY KEY(`chunkInfoId`))");
        old.execSQL("INSERT INTO chunkFileTransfer VALUES (2, 'job-a', 'user', 0, 10, 0), (17, 'job-b', 'user', 0, 10, 0)");
        old.close();
        SupportSQLiteDatabase db = MigrationDatabases.open(context, "UnifiedTest.db",
                "CREATE TABLE IF NOT EXISTS `chunkFileTransfer` (`chunkInfoId` INTEGER NOT NULL, `status` INTEGER NOT NULL, `totalSize` INTEGER NOT NULL, `sentSize` INTEGER NOT NULL, `path` TEXT, `jobId` TEXT, `userId` TEXT, `fileRequestCode` TEXT, `endpoint` TEXT, `serviceType` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Old chunkInfo 2 became 1 and 17 became 2, as when chunk 1 had been deleted before.
        Map<Long, Long> chunkInfoIds = new HashMap<>();
        chunkInfoIds.put(2L, 1L);
        chunkInfoIds.put(17L, 2L);

        // Maps each row's old chunkInfoId through chunkInfoIds, so 2 becomes 1 and 17 becomes 2.
        new ChunkFileTransferMigration(db, context).runWith(chunkInfoIds);

        List<String> rows = new ArrayList<>();
        // Ordering by jobId fixes the row order the string comparison below depends on.
        try (Cursor cursor = db.query("SELECT jobId, chunkInfoId FROM chunkFileTransfer ORDER BY jobId")) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0) + " " + cursor.getLong(1));
            }
        }
        // job-a had 2, mapped to 1; job-b had 17, mapped to 2; neither took the other's ID.
        assertEquals("[job-a 1, job-b 2]", rows.toString());
    }
}

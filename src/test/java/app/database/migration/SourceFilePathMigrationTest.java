package app.database.migration;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The unify migration copies the source file paths of the old C3P transfer tasks and then moves
 * them to the tasks' new ids. The Ci tasks are inserted first, so the C3P ids shift and a new id
 * can be another task's old id.
 */
@RunWith(RobolectricTestRunner.class)
public class SourceFilePathMigrationTest {

    @Test
    public void shiftedIdsKeepEachPathWithItsOwnTask() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SupportSQLiteDatabase db = MigrationDatabases.open(context, null,
                "CREATE TABLE sourceFilePath (transferTaskInfoId INTEGER NOT NULL, num INTEGER NOT NULL, path TEXT)");
        for (int id = 1; id <= 3; id++) {
            db.execSQL("INSERT INTO sourceFilePath VALUES (?, 0, ?)", new Object[] {id, "/clip" + id + ".mxf"});
        }
        // Two Ci tasks took ids 1 and 2, so the C3P tasks 1, 2 and 3 became 3, 4 and 5.
        Map<Long, Long> newIds = new LinkedHashMap<>();
        newIds.put(1L, 3L);
        newIds.put(2L, 4L);
        newIds.put(3L, 5L);

        new SourceFilePathMigration(db, context).afterMigrate(db, context, newIds);

        List<String> rows = new ArrayList<>();
        try (Cursor cursor = db.query("SELECT transferTaskInfoId, path FROM sourceFilePath ORDER BY path")) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getLong(0) + " " + cursor.getString(1));
            }
        }
        assertEquals(List.of("3 /clip1.mxf", "4 /clip2.mxf", "5 /clip3.mxf"), rows);
        db.close();
    }
}

/*
 * Deletes the RemoteClip subdirectory under the C3P storage directory and under the Ci storage
 * directory, without reading or writing the database passed in.
 */
package app.database.migration;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.draratro.promobile.ccpmobile.common.utilities.FileUtils;
import com.draratro.promobile.ccpmobile.common.utilities.StoragePaths;

import java.io.File;

public class RemoteClipDirCleanup extends DbMigrationTask {
    /**
     * Constructor.
     *
     * @param db      database
     * @param context context
     */
    public RemoteClipDirCleanup(SupportSQLiteDatabase db, Context context) {
        super(db, context);
    }

    @Override
    void migrate(SupportSQLiteDatabase db, Context context) {
        String c3poDir = StoragePaths.getC3poDir();
        String separator = File.separator;
        // Each path is the storage directory joined to "RemoteClip" with the platform file
        // separator.
        FileUtils.deleteRecursively(c3poDir + separator + "RemoteClip");
        FileUtils.deleteRecursively(StoragePaths.getCiDir() + separator + "RemoteClip");
    }
}

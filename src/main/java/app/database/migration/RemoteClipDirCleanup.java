package app.database.migration;

import android.content.Context;

import app.sqlite.SqlDatabase;

import com.draratro.promobile.ccpmobile.common.utilities.FileUtils;
import com.draratro.promobile.ccpmobile.common.utilities.ServerSettingsUtils;

import java.io.File;

/**
 * Touches files only, not db. Removes the RemoteClip directory under both the C3PO and the Ci
 * directory.
 */
public class RemoteClipDirCleanup extends DbMigrationTask {
    /**
     * Constructor.
     *
     * @param db      database
     * @param context context
     */
    public RemoteClipDirCleanup(SqlDatabase db, Context context) {
        super(db, context);
    }

    @Override
    void migrate(SqlDatabase db, Context context) {
        String c3poDir = ServerSettingsUtils.getC3poDir();
        String separator = File.separator;
        FileUtils.deleteRecursively(c3poDir + separator + "RemoteClip");
        FileUtils.deleteRecursively(ServerSettingsUtils.getCiDir() + separator + "RemoteClip");
    }
}

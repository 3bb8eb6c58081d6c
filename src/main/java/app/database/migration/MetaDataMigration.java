/*
 * Copies per-job metadata entries from ciDb.CiMetaData into the unified metaData table with a
 * single INSERT ... SELECT. It keeps jobId, num, userId, the key and value and the two flags, and
 * sets endpoint to NULL. Only the Ci source is read.
 */
package app.database.migration;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity.ServiceType;

public class MetaDataMigration extends DbMigrationTask {
    /**
     * Constructor.
     *
     * @param db      database
     * @param context context
     */
    public MetaDataMigration(SupportSQLiteDatabase db, Context context) {
        super(db, context);
    }

    private void migrateMetaData(SupportSQLiteDatabase db, Context context) {
        // Although userId is copied, the offline type depends on fileRequestCode alone: exactly
        // 'Ci_OFFLINE' gives Ci_OFFLINE, and anything else, NULL included, gives Ci.
        String ciWhenStatement = " WHEN fileRequestCode = 'Ci_OFFLINE' THEN " + ServiceType.Ci_OFFLINE.value;
        String ciElseStatement = " ELSE " + ServiceType.Ci.value;

        // ciDb must be attached to this connection under that name before the statement runs.
        db.execSQL("INSERT INTO 'metaData' ("
                + "jobId, "
                + "fileRequestCode, "
                + "num, "
                + "userId, "
                + "metaKey, "
                + "metaValue, "
                + "requiredFlag, "
                + "readOnlyFlag, "
                + "endpoint, "
                + "serviceType) "
                + "SELECT jobId, "
                + "replace(fileRequestCode, 'Ci_OFFLINE', 'Ci_OFFLINE'), "
                + "num, "
                + "replace(userId, 'Ci_OFFLINE', 'Ci_OFFLINE'), "
                + "metaKey, "
                + "metaValue, "
                + "requiredFlag, "
                + "readOnlyFlag, "
                + "NULL as endpoint, "
                + "(CASE" + ciWhenStatement + ciElseStatement
                + " END) as serviceType"
                + " FROM ciDb.CiMetaData");
    }

    @Override
    void migrate(SupportSQLiteDatabase db, Context context) {
        migrateMetaData(db, context);
    }
}

/*
 * Copies master metadata entries (key, value, required and read-only flags) from
 * ciDb.CiMetaDataMaster into the unified metaDataMaster table in one INSERT ... SELECT, leaving
 * endpoint NULL. Only a Ci source is read; no C3P rows are added here.
 */
package app.database.migration;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity.ServiceType;

public class MetaDataMasterMigration extends DbMigrationTask {
    /**
     * Constructor.
     *
     * @param db      database
     * @param context context
     */
    public MetaDataMasterMigration(SupportSQLiteDatabase db, Context context) {
        super(db, context);
    }

    private void migrateMetaDataMaster(SupportSQLiteDatabase db, Context context) {
        // serviceType is Ci_OFFLINE when fileRequestCode is exactly 'Ci_OFFLINE'; any other code,
        // or NULL, falls to the ELSE branch and gives Ci. The enum values are spliced into the SQL
        // text as literals.
        String ciWhenStatement = " WHEN fileRequestCode = 'Ci_OFFLINE' THEN " + ServiceType.Ci_OFFLINE.value;
        String ciElseStatement = " ELSE " + ServiceType.Ci.value;

        db.execSQL("INSERT INTO 'metaDataMaster' (" +
                "fileRequestCode, " +
                "num, " +
                "metaKey, " +
                "metaValue, " +
                "requiredFlag, " +
                "readOnlyFlag, " +
                "endpoint, " +
                "serviceType) " +
                "SELECT replace(fileRequestCode, 'Ci_OFFLINE', 'Ci_OFFLINE'), " +
                "num, " +
                "metaKey, " +
                "metaValue, " +
                "requiredFlag, " +
                "readOnlyFlag, " +
                "NULL as endpoint, " +
                "(CASE" + ciWhenStatement + ciElseStatement +
                " END) as serviceType" +
                " FROM ciDb.CiMetaDataMaster");
    }

    @Override
    void migrate(SupportSQLiteDatabase db, Context context) {
        migrateMetaDataMaster(db, context);
    }
}

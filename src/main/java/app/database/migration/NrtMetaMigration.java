/*
 * Copies real-time metadata file records from ciDb.CiNrtMeta and c3pDb.nrtMeta into the unified
 * nrtMeta table, with a NULL endpoint and a serviceType on each row. The C3P statement is built
 * first in c3pSb but run after the Ci insert.
 */
package app.database.migration;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity.ServiceType;

public class NrtMetaMigration extends DbMigrationTask {
    /**
     * Constructor.
     *
     * @param db      database
     * @param context context
     */
    public NrtMetaMigration(SupportSQLiteDatabase db, Context context) {
        super(db, context);
    }

    private void migrateNrtMeta(SupportSQLiteDatabase db, Context context) {
        // Ci rows take Ci_OFFLINE only for an exact 'Ci_OFFLINE' fileRequestCode; all others, NULL
        // included, take Ci.
        String ciWhenStatement = " WHEN fileRequestCode = 'Ci_OFFLINE' THEN " + ServiceType.Ci_OFFLINE.value;
        String ciElseStatement = " ELSE " + ServiceType.Ci.value;

        StringBuilder c3pSb = new StringBuilder();
        c3pSb.append("INSERT INTO");
        c3pSb.append(" 'nrtMeta'");
        c3pSb.append(" (");
        c3pSb.append("jobId");
        c3pSb.append(", userId");
        // Only the C3P source supplies uuid and md5, so Ci rows leave them at the column defaults.
        // C3P rows leave fileRequestCode at its default.
        c3pSb.append(", uuid");
        c3pSb.append(", md5");
        c3pSb.append(", path");
        c3pSb.append(", endpoint");
        c3pSb.append(", serviceType");
        c3pSb.append(")");
        c3pSb.append(" SELECT");
        c3pSb.append(" jobId");
        c3pSb.append(", replace(userId, 'C3P_OFFLINE', 'C3P_OFFLINE')");
        c3pSb.append(", uuid");
        c3pSb.append(", md5");
        c3pSb.append(", path");
        c3pSb.append(", NULL as endpoint");
        c3pSb.append(", (CASE");
        // C3P rows are typed by userId: an exact 'C3P_OFFLINE' gives C3P_OFFLINE, and anything
        // else gives C3P.
        c3pSb.append(" WHEN userId = 'C3P_OFFLINE' THEN " + ServiceType.C3P_OFFLINE.value);
        c3pSb.append(" ELSE " + ServiceType.C3P.value);
        c3pSb.append(" END) as serviceType");
        c3pSb.append(" FROM");
        c3pSb.append(" c3pDb.nrtMeta");

        db.execSQL("INSERT INTO 'nrtMeta' (" +
                "jobId, " +
                "userId, " +
                "fileRequestCode, " +
                "path, " +
                "endpoint, " +
                "serviceType) " +

                "SELECT jobId, " +
                "replace(userId, 'Ci_OFFLINE', 'Ci_OFFLINE'), " +
                "replace(fileRequestCode, 'Ci_OFFLINE', 'Ci_OFFLINE'), " +
                "path, " +
                "NULL as endpoint, " +
                "(CASE" + ciWhenStatement + ciElseStatement +
                " END) as serviceType" +
                " FROM ciDb.CiNrtMeta");

        // The C3P insert runs only after the Ci insert has completed.
        db.execSQL(c3pSb.toString());
    }

    @Override
    void migrate(SupportSQLiteDatabase db, Context context) {
        migrateNrtMeta(db, context);
    }
}

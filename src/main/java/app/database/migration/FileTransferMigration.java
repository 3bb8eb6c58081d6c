/*
 * Copies transfer progress rows from ciDb.CiFileTransfer and c3pDb.fileTransfer into the unified
 * fileTransfer table. Each row gets a NULL endpoint and its own serviceType. The C3P statement is
 * built first but executed after the Ci one, so Ci rows are inserted first. Both copies keep
 * jobId, status, the size fields, throughput, expectedTime and progress unchanged.
 */
package app.database.migration;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity.ServiceType;

public class FileTransferMigration extends DbMigrationTask {
    /**
     * Constructor.
     *
     * @param db      database
     * @param context context
     */
    public FileTransferMigration(SupportSQLiteDatabase db, Context context) {
        super(db, context);
    }

    private void migrateFileTransfer(SupportSQLiteDatabase db, Context context) {
        // Ci rows are typed by fileRequestCode, not userId. Exactly 'Ci_OFFLINE' gives Ci_OFFLINE;
        // anything else, NULL included, gives Ci.
        String ciWhenStatement = " WHEN fileRequestCode = 'Ci_OFFLINE' THEN " + ServiceType.Ci_OFFLINE.value;
        String ciElseStatement = " ELSE " + ServiceType.Ci.value;

        StringBuilder c3pSb = new StringBuilder();
        c3pSb.append("INSERT INTO");
        c3pSb.append(" 'fileTransfer'");
        c3pSb.append(" (");
        // The C3P source has no request codes or error fields, so transferFileRequestCode,
        // fileRequestCode, errorApi and errorCode take the column defaults for these rows.
        c3pSb.append("jobId");
        c3pSb.append(", userId");
        c3pSb.append(", status");
        c3pSb.append(", totalSize");
        c3pSb.append(", sentSize");
        c3pSb.append(", throughput");
        c3pSb.append(", expectedTime");
        c3pSb.append(", progress");
        c3pSb.append(", endpoint");
        c3pSb.append(", serviceType");
        c3pSb.append(")");
        c3pSb.append(" SELECT");
        c3pSb.append(" jobId");
        c3pSb.append(", replace(userId, 'C3P_OFFLINE', 'C3P_OFFLINE')");
        c3pSb.append(", status");
        c3pSb.append(", totalSize");
        c3pSb.append(", sentSize");
        c3pSb.append(", throughput");
        c3pSb.append(", expectedTime");
        c3pSb.append(", progress");
        c3pSb.append(", NULL as endpoint");
        c3pSb.append(", (CASE");
        // C3P rows are typed by userId: exactly 'C3P_OFFLINE' gives C3P_OFFLINE, and any other
        // value gives C3P.
        c3pSb.append(" WHEN userId = 'C3P_OFFLINE' THEN " + ServiceType.C3P_OFFLINE.value);
        c3pSb.append(" ELSE " + ServiceType.C3P.value);
        c3pSb.append(" END) as serviceType");
        c3pSb.append(" FROM");
        c3pSb.append(" c3pDb.fileTransfer");

        // Only the Ci source carries errorApi and errorCode, which are copied as they are along
        // with both request codes.
        db.execSQL("INSERT INTO 'fileTransfer' (" +
                "jobId, " +
                "transferFileRequestCode, " +
                "userId, " +
                "fileRequestCode, " +
                "status, " +
                "totalSize, " +
                "sentSize, " +
                "throughput, " +
                "expectedTime, " +
                "progress, " +
                "errorApi, " +
                "errorCode, " +
                "endpoint, " +
                "serviceType) " +

                "SELECT jobId, " +
                "replace(transferFileRequestCode, 'Ci_OFFLINE', 'Ci_OFFLINE'), " +
                "replace(userId, 'Ci_OFFLINE', 'Ci_OFFLINE'), " +
                "replace(fileRequestCode, 'Ci_OFFLINE', 'Ci_OFFLINE'), " +
                "status, " +
                "totalSize, " +
                "sentSize, " +
                "throughput, " +
                "expectedTime, " +
                "progress, " +
                "errorApi, " +
                "errorCode, " +
                "NULL as endpoint, " +
                "(CASE" + ciWhenStatement + ciElseStatement +
                " END) as serviceType" +
                " FROM ciDb.CiFileTransfer");

        db.execSQL(c3pSb.toString());
    }

    @Override
    void migrate(SupportSQLiteDatabase db, Context context) {
        migrateFileTransfer(db, context);
    }
}

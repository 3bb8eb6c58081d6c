/*
 * Copies every uploadFile row from the attached c3pDb into the main uploadFile table with a single
 * INSERT … SELECT. migrate runs it inside DbMigrationTask's transaction. There is no afterMigrate
 * override, so the task's result value is null.
 */
package app.database.migration;

import android.content.Context;

import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity.ServiceType;

import androidx.sqlite.db.SupportSQLiteDatabase;

public class UploadFileMigration extends DbMigrationTask {
    public UploadFileMigration(SupportSQLiteDatabase db, Context context) {
        super(db, context);
    }

    /**
     * Copies c3pDb.uploadFile into the main uploadFile with a NULL endpoint. uploadJobId and num
     * are copied as they are; UploadJobMigration keeps each job's _id, so no remapping is needed.
     */
    private void copyRows(SupportSQLiteDatabase db, Context context) {
        // uploadFile
        int c3pOfflineServiceType = ServiceType.C3P_OFFLINE.value;
        // A userId of 'C3P_OFFLINE' is tagged C3P_OFFLINE. Every other userId, NULL included, is
        // tagged C3P.
        StringBuilder serviceTypeSwitcher = new StringBuilder();
        serviceTypeSwitcher.append(" WHEN userId = 'C3P_OFFLINE'");
        serviceTypeSwitcher.append(" THEN ").append(c3pOfflineServiceType);
        int c3pNormalServiceType = ServiceType.C3P.value;
        serviceTypeSwitcher.append(" ELSE ").append(c3pNormalServiceType);

        // The six target columns pair with the SELECT items by position. Columns not named take
        // the table's defaults.
        StringBuilder builder = new StringBuilder();
        builder.append("INSERT INTO");
        builder.append(" '").append("uploadFile").append("'");
        builder.append(" (");
        builder.append("uploadJobId");
        builder.append(", ").append("num");
        builder.append(", ").append("userId");
        builder.append(", ").append("name");
        builder.append(", ").append("endpoint");
        builder.append(", ").append("serviceType");
        builder.append(")");
        builder.append(" SELECT");
        builder.append(" ").append("uploadJobId");
        builder.append(", ").append("num");
        builder.append(", replace(");
        builder.append("userId");
        builder.append(",");
        builder.append(" 'C3P_OFFLINE'");
        builder.append(",");
        builder.append(" 'C3P_OFFLINE'");
        builder.append(")");
        builder.append(", ").append("name");
        builder.append(", NULL as endpoint");
        builder.append(",").append(" (CASE").append(serviceTypeSwitcher).append(" END) as serviceType");
        builder.append(" FROM");
        // This reads from c3pDb, so it fails unless runMigration has attached TransferSettingDB.db
        // under that name.
        builder.append(" ").append(c3pDbName).append('.').append("uploadFile");

        // A failure here throws out of migrate before setTransactionSuccessful, so no upload file
        // rows are kept.
        db.execSQL(builder.toString());
    }

    @Override
    void migrate(SupportSQLiteDatabase db, Context context) {
        copyRows(db, context);
    }
}

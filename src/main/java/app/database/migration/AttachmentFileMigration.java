/*
 * Copies every attachmentFile row from the attached c3pDb database into the main attachmentFile
 * table with one INSERT … SELECT. Each copied row gets a NULL endpoint and a serviceType chosen
 * from its userId. The copy is the task's only step: DbMigrationTask calls migrate inside its
 * transaction while c3pDb is attached.
 */
package app.database.migration;

import android.content.Context;

import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity.ServiceType;

import androidx.sqlite.db.SupportSQLiteDatabase;

public class AttachmentFileMigration extends DbMigrationTask {
    public AttachmentFileMigration(SupportSQLiteDatabase db, Context context) {
        super(db, context);
    }

    private void copyRows(SupportSQLiteDatabase db, Context context) {
        // attachmentFile
        int c3pOfflineServiceType = ServiceType.C3P_OFFLINE.value;
        // The CASE body reads " WHEN userId = 'C3P_OFFLINE' THEN <C3P_OFFLINE value> ELSE <C3P
        // value>". A NULL userId compares as unknown, so that row falls to ELSE and is tagged C3P.
        StringBuilder serviceTypeSwitcher = new StringBuilder();
        serviceTypeSwitcher.append(" WHEN userId = 'C3P_OFFLINE'");
        serviceTypeSwitcher.append(" THEN ").append(c3pOfflineServiceType);
        int c3pNormalServiceType = ServiceType.C3P.value;
        serviceTypeSwitcher.append(" ELSE ").append(c3pNormalServiceType);

        StringBuilder builder = new StringBuilder();
        // The nine target columns pair with the SELECT items by position, so both lists must stay
        // in the same order. Columns not named here take the table's defaults.
        builder.append("INSERT INTO");
        builder.append(" '").append("attachmentFile").append("'");
        builder.append(" (");
        builder.append("userId");
        builder.append(", ").append("jobId");
        builder.append(", ").append("assignmentId");
        builder.append(", ").append("uri");
        builder.append(", ").append("fileName");
        builder.append(", ").append("fileSize");
        builder.append(", ").append("uploading");
        builder.append(", ").append("endpoint");
        builder.append(", ").append("serviceType");
        builder.append(")");
        builder.append(" SELECT");
        builder.append(" replace(");
        builder.append("userId");
        builder.append(",");
        builder.append(" 'C3P_OFFLINE'");
        builder.append(",");
        builder.append(" 'C3P_OFFLINE'");
        builder.append(")");
        builder.append(", ").append("jobId");
        builder.append(", ").append("assignmentId");
        builder.append(", ").append("uri");
        builder.append(", ").append("fileName");
        builder.append(", ").append("fileSize");
        builder.append(", ").append("uploading");
        builder.append(", NULL as endpoint");
        builder.append(",").append(" (CASE").append(serviceTypeSwitcher).append(" END) as serviceType");
        builder.append(" FROM");
        // The c3pDbName prefix reads from the attached database, so this statement fails unless
        // runMigration has attached TransferSettingDB.db under that name.
        builder.append(" ").append(c3pDbName).append('.').append("attachmentFile");

        // An exception here leaves migrate before setTransactionSuccessful, so runMigration rolls
        // the insert back.
        db.execSQL(builder.toString());
    }

    @Override
    void migrate(SupportSQLiteDatabase db, Context context) {
        copyRows(db, context);
    }
}

/*
 * Copies every uploadJob row from the attached c3pDb into the main uploadJob table. Each row gets
 * a NULL endpoint and a serviceType derived from its userId. The single INSERT … SELECT runs in
 * migrate inside DbMigrationTask's transaction. With no afterMigrate override, the task's result
 * value is null.
 */
package app.database.migration;

import android.content.Context;

import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity.ServiceType;

import androidx.sqlite.db.SupportSQLiteDatabase;

public class UploadJobMigration extends DbMigrationTask {
    public UploadJobMigration(SupportSQLiteDatabase db, Context context) {
        super(db, context);
    }

    /**
     * Copies every row of c3pDb.uploadJob into the main uploadJob with a NULL endpoint. Each job
     * keeps its _id, so the upload files copied with their uploadJobId still point at it.
     */
    private void copyRows(SupportSQLiteDatabase db, Context context) {
        // uploadJob
        int c3pOfflineServiceType = ServiceType.C3P_OFFLINE.value;
        // A userId of 'C3P_OFFLINE' yields ServiceType.C3P_OFFLINE.value. NULL or any other userId
        // yields ServiceType.C3P.value.
        StringBuilder serviceTypeSwitcher = new StringBuilder();
        serviceTypeSwitcher.append(" WHEN userId = 'C3P_OFFLINE'");
        serviceTypeSwitcher.append(" THEN ").append(c3pOfflineServiceType);
        int c3pNormalServiceType = ServiceType.C3P.value;
        serviceTypeSwitcher.append(" ELSE ").append(c3pNormalServiceType);

        // Fourteen copied columns, followed by endpoint and serviceType, pair with the SELECT
        // items by position, so keep both lists in the same order.
        StringBuilder builder = new StringBuilder();
        builder.append("INSERT INTO");
        builder.append(" '").append("uploadJob").append("'");
        builder.append(" (");
        builder.append("userId");
        builder.append(", ").append("jobId");
        builder.append(", ").append("destServerName");
        builder.append(", ").append("clipName");
        builder.append(", ").append("cameraJobId");
        builder.append(", ").append("percentage");
        builder.append(", ").append("status");
        builder.append(", ").append("total");
        builder.append(", ").append("transferred");
        builder.append(", ").append("source");
        builder.append(", ").append("sourceModelName");
        builder.append(", ").append("sourceSerial");
        builder.append(", ").append("totalChunkNum");
        builder.append(", ").append("_id");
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
        builder.append(", ").append("destServerName");
        builder.append(", ").append("clipName");
        builder.append(", ").append("cameraJobId");
        builder.append(", ").append("percentage");
        builder.append(", ").append("status");
        builder.append(", ").append("total");
        builder.append(", ").append("transferred");
        builder.append(", ").append("source");
        builder.append(", ").append("sourceModelName");
        builder.append(", ").append("sourceSerial");
        builder.append(", ").append("totalChunkNum");
        // The source _id is selected as it is and written to the target _id, not left for the
        // table to assign.
        builder.append(", ").append("_id");
        builder.append(", NULL as endpoint");
        builder.append(",").append(" (CASE").append(serviceTypeSwitcher).append(" END) as serviceType");
        builder.append(" FROM");
        // The source is qualified with c3pDbName and is readable only while runMigration keeps
        // TransferSettingDB.db attached.
        builder.append(" ").append(c3pDbName).append('.').append("uploadJob");

        // If this statement throws, the transaction is not marked successful, so none of the jobs
        // are copied.
        db.execSQL(builder.toString());
    }

    @Override
    void migrate(SupportSQLiteDatabase db, Context context) {
        copyRows(db, context);
    }
}
